// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal: an idle mob now and then walks to a random nearby spot.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

public class WaterAvoidingRandomStrollGoal extends Goal {
    private final PathfinderMob mob;
    private final double speed;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        return mob.getTarget() == null && mob.getRandom().nextInt(120) == 0;
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.getNavigation().isDone();
    }

    @Override
    public void start() {
        // Any point 3 to 10 blocks away is taken without a water or terrain check, while Minecraft
        // picks land away from water.
        double angle = mob.getRandom().nextDouble() * Math.PI * 2;
        double distance = 3 + mob.getRandom().nextDouble() * 7;
        mob.getNavigation().moveTo(mob.getX() + Math.cos(angle) * distance, mob.getY(), mob.getZ() + Math.sin(angle) * distance, speed);
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }
}
