// Stand-in for Minecraft's WalkAnimationState: a smoothed walking speed.
package net.minecraft.world.entity;

public final class WalkAnimationState {
    private float speed;

    /**
     * Rate fixed at 0.4; Minecraft takes it as argument.
     */
    public void update(float target) {
        speed += (target - speed) * 0.4F;
    }

    public float speed() {
        return speed;
    }
}
