// Stand-in for GeckoLib's AnimationController: a state-handled looping clip plus triggerable clips.
package com.geckolib.animation;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.object.PlayState;
import com.geckolib.animation.state.AnimationTest;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnimationController<T extends GeoAnimatable> {
    private final String name;
    private final AnimationStateHandler<T> handler;
    private final Map<String, RawAnimation> triggerables = new LinkedHashMap<>();
    private RawAnimation looping;
    private RawAnimation triggered;
    private double triggeredTicks;
    private double speed = 1;
    private double lastTicks = Double.NaN;

    /**
     * transitionTicks is ignored here, so this stub never blends between clips as GeckoLib does.
     */
    public AnimationController(String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name;
        this.handler = handler;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerables.put(name, animation);
        return this;
    }

    public String getName() {
        return name;
    }

    public RawAnimation getCurrentRawAnimation() {
        return triggered != null ? triggered : looping;
    }

    public double getAnimationSpeed() {
        return speed;
    }

    public void setAnimationSpeed(double speed) {
        this.speed = speed;
    }

    public void setAnimation(RawAnimation animation) {
        looping = animation;
    }

    public void triggerAnimation(String anim) {
        RawAnimation animation = triggerables.get(anim);
        if (animation == null) {
            throw new IllegalArgumentException("No triggerable animation '" + anim + "' on controller '" + name + "'");
        }
        triggered = animation;
        triggeredTicks = Double.NaN;
    }

    @SuppressWarnings("unchecked")
    public void process(GeoAnimatable animatable, double animTicks, Map<String, Double> clipSeconds) {
        if (Double.isNaN(lastTicks)) triggerables.values().forEach(clip -> clip.lengthTicks(clipSeconds));
        double elapsed = Double.isNaN(lastTicks) ? 0 : Math.max(0, animTicks - lastTicks);
        lastTicks = animTicks;
        if (handler.handle(new AnimationTest<>((T) animatable, this)) == PlayState.STOP) looping = null;
        if (looping != null) looping.lengthTicks(clipSeconds);
        if (triggered == null) return;
        triggeredTicks = Double.isNaN(triggeredTicks) ? 0 : triggeredTicks + elapsed * speed;
        if (triggeredTicks >= triggered.lengthTicks(clipSeconds)) triggered = null;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationTest<A> test);
    }
}
