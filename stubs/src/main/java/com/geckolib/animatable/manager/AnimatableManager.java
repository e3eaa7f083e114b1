// Stand-in for GeckoLib's AnimatableManager: the named controllers of one animatable.
package com.geckolib.animatable.manager;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.AnimationController;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnimatableManager {
    private final GeoAnimatable animatable;
    private final Map<String, AnimationController<?>> controllers = new LinkedHashMap<>();

    public AnimatableManager(GeoAnimatable animatable) {
        this.animatable = animatable;
        animatable.registerControllers(new ControllerRegistrar(controllers));
    }

    public Map<String, AnimationController<?>> getAnimationControllers() {
        return controllers;
    }

    public void triggerAnim(String controller, String anim) {
        AnimationController<?> target = controllers.get(controller);
        // Unknown names throw in this stub; GeckoLib skips them silently.
        if (target == null) throw new IllegalArgumentException("No animation controller named '" + controller + "'");
        target.triggerAnimation(anim);
    }

    public void process(double animTicks, Map<String, Double> clipSeconds) {
        for (AnimationController<?> controller : controllers.values()) controller.process(animatable, animTicks, clipSeconds);
    }

    public static final class ControllerRegistrar {
        private final Map<String, AnimationController<?>> controllers;

        private ControllerRegistrar(Map<String, AnimationController<?>> controllers) {
            this.controllers = controllers;
        }

        public ControllerRegistrar add(AnimationController<?> controller) {
            if (controllers.putIfAbsent(controller.getName(), controller) != null) {
                throw new IllegalStateException("Duplicate animation controller '" + controller.getName() + "'");
            }
            return this;
        }
    }
}
