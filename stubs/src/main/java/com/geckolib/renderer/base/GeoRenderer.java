// Stand-in for GeckoLib's GeoRenderer: a renderer of a GeckoLib model with pre/post pass hooks.
package com.geckolib.renderer.base;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.model.GeoModel;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;

public interface GeoRenderer<T extends GeoAnimatable, O, R extends GeoRenderState> {
    GeoModel<T> getGeoModel();

    R createRenderState(T animatable, O relatedObject);

    default void preRenderPass(RenderPassInfo<R> pass, SubmitNodeCollector collector) {
    }

    default void postRenderPass(RenderPassInfo<R> pass, SubmitNodeCollector collector) {
    }

    default void submitRenderTasks(RenderPassInfo<R> pass, SubmitNodeCollector collector, RenderType renderType) {
        pass.draw(collector, renderType);
    }
}
