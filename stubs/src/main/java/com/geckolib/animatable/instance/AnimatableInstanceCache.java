// Stand-in for GeckoLib's AnimatableInstanceCache: builds the animatable's manager once, on first use.
package com.geckolib.animatable.instance;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animatable.manager.AnimatableManager;

public class AnimatableInstanceCache {
    private final GeoAnimatable animatable;
    private AnimatableManager manager;

    public AnimatableInstanceCache(GeoAnimatable animatable) {
        this.animatable = animatable;
    }

    public AnimatableManager getManagerForId(long id) {
        if (manager == null) manager = new AnimatableManager(animatable);
        return manager;
    }
}
