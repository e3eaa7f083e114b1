// Stand-in for Minecraft's EntityRenderer: culls an entity, extracts its render state, then submits its geometry.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public abstract S createRenderState();

    public void extractRenderState(T entity, S state, float partialTick) {
        state.entityType = entity.getType();
        state.x = Mth.lerp(partialTick, entity.xo, entity.getX());
        state.y = Mth.lerp(partialTick, entity.yo, entity.getY());
        state.z = Mth.lerp(partialTick, entity.zo, entity.getZ());
        state.ageInTicks = entity.tickCount + partialTick;
        if (entity instanceof LivingEntity living && state instanceof LivingEntityRenderState livingState) {
            livingState.bodyRot = Mth.rotLerp(partialTick, living.yBodyRotO, living.yBodyRot);
            livingState.yRot = Mth.wrapDegrees(Mth.rotLerp(partialTick, living.yHeadRotO, living.yHeadRot) - livingState.bodyRot);
            livingState.xRot = Mth.lerp(partialTick, living.xRotO, living.getXRot());
            livingState.deathTime = living.deathTime > 0 ? living.deathTime + partialTick : 0.0F;
            livingState.walkAnimationSpeed = living.walkAnimation.speed();
        }
    }

    /**
     * The entity's noCulling flag is not consulted here, so such entities are still culled by
     * their box; Minecraft's renderer skips the frustum test for them.
     */
    public boolean shouldRender(T entity, Frustum frustum, double camX, double camY, double camZ) {
        return entity.shouldRender(camX, camY, camZ) && frustum.isVisible(entity.getBoundingBox().inflate(0.5));
    }

    /**
     * Does nothing in this stub, while Minecraft's base renderer submits the entity's name tag
     * when one is shown.
     */
    public void submit(S state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
    }
}
