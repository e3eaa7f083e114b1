// Stand-in for Minecraft's LookControl: turns the head toward a wanted point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private final Mob mob;
    private Vec3 wanted;
    private float yMaxRotSpeed;
    private float xMaxRotAngle;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        wanted = entity.getEyePosition();
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
    }

    public void setLookAt(double x, double y, double z) {
        wanted = new Vec3(x, y, z);
        yMaxRotSpeed = 10.0F;
        xMaxRotAngle = 40.0F;
    }

    public void tick() {
        if (wanted != null) {
            Vec3 offset = wanted.subtract(mob.getEyePosition());
            float yaw = (float) (Mth.atan2(offset.z, offset.x) * (180 / Math.PI)) - 90.0F;
            float pitch = (float) -(Mth.atan2(offset.y, offset.horizontalDistance()) * (180 / Math.PI));
            mob.setYHeadRot(Mth.approachDegrees(mob.getYHeadRot(), yaw, yMaxRotSpeed));
            mob.setXRot(Mth.approachDegrees(mob.getXRot(), pitch, xMaxRotAngle));
            // The point is dropped after one tick, while Minecraft keeps looking at it for a short
            // cooldown.
            wanted = null;
        } else {
            mob.setYHeadRot(Mth.approachDegrees(mob.getYHeadRot(), mob.yBodyRot, 10.0F));
        }
        float max = mob.getMaxHeadYRot();
        mob.setYHeadRot(mob.yBodyRot + Mth.clamp(Mth.wrapDegrees(mob.getYHeadRot() - mob.yBodyRot), -max, max));
    }
}
