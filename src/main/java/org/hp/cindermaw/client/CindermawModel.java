/*
 * Points GeckoLib at the fixed model, texture and animation resources for the Cindermaw entity. It
 * returns the same identifiers whatever render state or entity instance is passed.
 */
package org.hp.cindermaw.client;

import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.resources.Identifier;

import org.hp.cindermaw.Cindermaw;
import org.hp.cindermaw.entity.CindermawEntity;

public final class CindermawModel extends GeoModel<CindermawEntity> {
    /**
     * The model and animation ids carry only a bare name, while the texture id gives its full path
     * and file extension.
     */
    private static final Identifier MODEL = Identifier.fromNamespaceAndPath(Cindermaw.MOD_ID, "cindermaw");
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(Cindermaw.MOD_ID, "textures/entity/cindermaw.png");
    private static final Identifier ANIMATION = Identifier.fromNamespaceAndPath(Cindermaw.MOD_ID, "cindermaw");

    public Identifier getModelResource(GeoRenderState state) {
        return MODEL;
    }

    public Identifier getTextureResource(GeoRenderState state) {
        return TEXTURE;
    }

    @Override
    public Identifier getAnimationResource(CindermawEntity entity) {
        return ANIMATION;
    }
}
