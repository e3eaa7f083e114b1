// Stand-in for Minecraft's LivingEntityRenderState: adds body and head rotation, death time and walk speed.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot;
    public float yRot;
    public float xRot;
    public float deathTime;
    public float walkAnimationSpeed;
}
