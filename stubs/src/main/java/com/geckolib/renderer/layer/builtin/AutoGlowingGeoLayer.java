// Stand-in for GeckoLib's AutoGlowingGeoLayer: redraws the model with its texture's _glowmask sibling, emissive.
package com.geckolib.renderer.layer.builtin;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.GeoRenderer;
import com.geckolib.renderer.base.RenderPassInfo;
import com.geckolib.renderer.layer.GeoRenderLayer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public class AutoGlowingGeoLayer<T extends GeoAnimatable, O, R extends GeoRenderState> extends GeoRenderLayer<T, O, R> {
    public AutoGlowingGeoLayer(GeoRenderer<T, O, R> renderer) {
        super(renderer);
    }

    @Override
    public void submitRenderTask(RenderPassInfo<R> pass, SubmitNodeCollector collector) {
        Identifier texture = getRenderer().getGeoModel().getTextureResource(pass.renderState());
        String path = texture.getPath();
        int dot = path.lastIndexOf('.') < 0 ? path.length() : path.lastIndexOf('.');
        Identifier glowmask = texture.withPath(path.substring(0, dot) + "_glowmask" + path.substring(dot));
        getRenderer().submitRenderTasks(pass, collector, RenderTypes.eyes(glowmask));
    }
}
