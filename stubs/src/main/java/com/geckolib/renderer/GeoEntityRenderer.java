// Stand-in for GeckoLib's GeoEntityRenderer: animates and draws an entity's GeckoLib model and its layers.
package com.geckolib.renderer;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.cache.GeckoLibCache;
import com.geckolib.constant.DataTickets;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.GeoRenderer;
import com.geckolib.renderer.base.RenderPassInfo;
import com.geckolib.renderer.layer.GeoRenderLayer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;

public abstract class GeoEntityRenderer<T extends Entity & GeoAnimatable, R extends EntityRenderState & GeoRenderState>
        extends EntityRenderer<T, R> implements GeoRenderer<T, Void, R> {
    private final GeoModel<T> model;
    private final List<GeoRenderLayer<T, Void, R>> layers = new ArrayList<>();

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public GeoEntityRenderer<T, R> withRenderLayer(GeoRenderLayer<T, Void, R> layer) {
        layers.add(layer);
        return this;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    @Override
    public R createRenderState() {
        return createRenderState(null, null);
    }

    @Override
    public void extractRenderState(T entity, R state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.addGeckolibData(DataTickets.RENDER_COLOR, 0xFFFFFFFF);
        entity.getAnimatableInstanceCache().getManagerForId(entity.getId())
                .process(state.ageInTicks, GeckoLibCache.animations(model.getAnimationResource(entity)));
    }

    @Override
    public void submit(R state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        RenderPassInfo<R> pass = new RenderPassInfo<>(state, poseStack, GeckoLibCache.model(model.getModelResource(state)));
        preRenderPass(pass, collector);
        poseStack.pushPose();
        float bodyRot = state instanceof LivingEntityRenderState living ? living.bodyRot : 0;
        // Only body yaw is applied here; GeckoLib also tips a dying entity over.
        poseStack.mulPose(Axis.YP.rotationDegrees(180 - bodyRot));
        // This stub draws with entityCutout; GeckoLib's default render type is entityCutoutNoCull.
        submitRenderTasks(pass, collector, RenderTypes.entityCutout(model.getTextureResource(state)));
        for (GeoRenderLayer<T, Void, R> layer : layers) layer.submitRenderTask(pass, collector);
        poseStack.popPose();
        postRenderPass(pass, collector);
    }
}
