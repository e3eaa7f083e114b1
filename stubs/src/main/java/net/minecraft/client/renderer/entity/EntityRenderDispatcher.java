// Stand-in for Minecraft's EntityRenderDispatcher: renders each entity of the level through its type's renderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

/**
 * Renderers are made lazily on the first request for each entity type, with an empty provider
 * context, whereas Minecraft's dispatcher builds every renderer when resources reload.
 */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();

    public EntityRenderDispatcher() {
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        return (EntityRenderer<? super T, ?>) renderers.computeIfAbsent(entity.getType(), type -> {
            EntityRendererProvider<?> provider = EntityRenderers.provider(type);
            return provider == null ? null : provider.create(new EntityRendererProvider.Context());
        });
    }

    public SubmitNodeCollector render(ClientLevel level, Camera camera, float partialTick) {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        Frustum frustum = new Frustum(camera);
        CameraRenderState cameraState = new CameraRenderState();
        cameraState.pos = camera.position();
        cameraState.yRot = camera.yRot();
        cameraState.xRot = camera.xRot();
        for (Entity entity : level.entitiesForRendering()) {
            EntityRenderer<? super Entity, ?> renderer = getRenderer(entity);
            if (renderer != null) {
                draw(renderer, entity, frustum, cameraState, collector, partialTick);
            }
        }
        return collector;
    }

    private static <T extends Entity, S extends EntityRenderState> void draw(EntityRenderer<T, S> renderer, T entity,
            Frustum frustum, CameraRenderState camera, SubmitNodeCollector collector, float partialTick) {
        Vec3 cam = camera.pos;
        if (!renderer.shouldRender(entity, frustum, cam.x, cam.y, cam.z)) {
            return;
        }
        S state = renderer.createRenderState();
        renderer.extractRenderState(entity, state, partialTick);
        PoseStack pose = new PoseStack();
        pose.translate(state.x - cam.x, state.y - cam.y, state.z - cam.z);
        renderer.submit(state, pose, collector, camera);
    }
}
