// Stand-in for Minecraft's EntityRenderState: the values of one entity a renderer reads for one frame.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.EntityType;

public class EntityRenderState {
    public double x;
    public double y;
    public double z;
    public float ageInTicks;
    public EntityType<?> entityType;
}
