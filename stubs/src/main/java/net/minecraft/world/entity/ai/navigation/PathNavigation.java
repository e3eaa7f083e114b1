// Stand-in for Minecraft's PathNavigation: walks straight toward a point at the mob's movement speed.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 goal;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(Entity entity, double speed) {
        return moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
    }

    /**
     * No path is searched and true is always returned, while Minecraft's navigation builds a path
     * and returns false when none is found.
     */
    public boolean moveTo(double x, double y, double z, double speed) {
        goal = new Vec3(x, y, z);
        speedModifier = speed;
        return true;
    }

    public void stop() {
        goal = null;
    }

    public boolean isDone() {
        return goal == null;
    }

    public void tick() {
        if (goal != null && goal.subtract(mob.position()).horizontalDistance() <= Math.max(0.5, mob.getBbWidth() / 2)) stop();
    }

    public Vec3 walkVector() {
        if (goal == null) return null;
        Vec3 offset = goal.subtract(mob.position());
        float yaw = (float) (Mth.atan2(offset.z, offset.x) * (180 / Math.PI)) - 90.0F;
        mob.setYRot(Mth.approachDegrees(mob.getYRot(), yaw, 90.0F));
        mob.setYBodyRot(mob.getYRot());
        double step = Math.min(offset.horizontalDistance(), mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier);
        return new Vec3(offset.x, 0, offset.z).normalize().scale(step);
    }
}
