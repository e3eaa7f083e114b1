// Stand-in for GeckoLib's GeoEntity: an animatable entity whose triggers reach the client's copy.
package com.geckolib.animatable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;

public interface GeoEntity extends GeoAnimatable {
    default void triggerAnim(String controller, String anim) {
        Entity self = (Entity) this;
        if (self.level().isClientSide()) {
            getAnimatableInstanceCache().getManagerForId(self.getId()).triggerAnim(controller, anim);
            return;
        }
        // This stub triggers the client copy directly; GeckoLib sends a packet.
        ClientLevel level = Minecraft.getInstance().level;
        Entity copy = level == null ? null : level.getEntity(self.getId());
        if (copy != self && copy instanceof GeoEntity geo) geo.triggerAnim(controller, anim);
    }
}
