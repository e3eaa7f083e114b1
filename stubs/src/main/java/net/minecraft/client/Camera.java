// Stand-in for Minecraft's Camera: eye position and angles, with the view's basis vectors.
package net.minecraft.client;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private float roll;

    public void setup(Entity entity, float partialTick) {
        // The eye sits at 0.85 of box height here; Minecraft's camera uses the entity's eye height
        // and handles third-person views.
        position = new Vec3(Mth.lerp(partialTick, entity.xo, entity.getX()), Mth.lerp(partialTick, entity.yo, entity.getY()),
                Mth.lerp(partialTick, entity.zo, entity.getZ())).add(0, entity.getBbHeight() * 0.85, 0);
        setRotation(Mth.rotLerp(partialTick, entity.yRotO, entity.getYRot()), Mth.lerp(partialTick, entity.xRotO, entity.getXRot()), 0);
    }

    public void setRotation(float yRot, float xRot, float roll) {
        this.yRot = yRot;
        this.xRot = xRot;
        this.roll = roll;
    }

    public Vec3 position() {
        return position;
    }

    public float yRot() {
        return yRot;
    }

    public float xRot() {
        return xRot;
    }

    public float roll() {
        return roll;
    }

    public Vector3fc forwardVector() {
        float yaw = yRot * Mth.DEG_TO_RAD;
        float pitch = xRot * Mth.DEG_TO_RAD;
        return new Vector3f(-Mth.sin(yaw) * Mth.cos(pitch), -Mth.sin(pitch), Mth.cos(yaw) * Mth.cos(pitch));
    }

    public Vector3fc leftVector() {
        float yaw = yRot * Mth.DEG_TO_RAD;
        Vector3f flatLeft = new Vector3f(Mth.cos(yaw), 0, Mth.sin(yaw));
        Vector3f up = new Vector3f(forwardVector()).cross(flatLeft).normalize();
        return flatLeft.mul(Mth.cos(roll * Mth.DEG_TO_RAD)).add(up.mul(Mth.sin(roll * Mth.DEG_TO_RAD)));
    }

    public Vector3fc upVector() {
        return new Vector3f(forwardVector()).cross(leftVector()).normalize();
    }
}
