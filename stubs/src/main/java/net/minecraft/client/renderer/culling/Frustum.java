// Stand-in for Minecraft's Frustum: a view cone (70 degree field of view, far plane) from the camera.
package net.minecraft.client.renderer.culling;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3fc;

public class Frustum {
    private static final double HALF_ANGLE = Math.toRadians(35.0);
    private static final double FAR = 192.0;

    private final Vec3 origin;
    private final Vec3 forward;

    public Frustum(Camera camera) {
        Vector3fc f = camera.forwardVector();
        this.origin = camera.position();
        this.forward = new Vec3(f.x(), f.y(), f.z()).normalize();
    }

    /**
     * Tests the box's bounding sphere against a fixed cone, while vanilla tests the box against
     * the planes of the view and projection matrices.
     */
    public boolean isVisible(AABB box) {
        Vec3 half = new Vec3(box.maxX - box.minX, box.maxY - box.minY, box.maxZ - box.minZ).scale(0.5);
        double radius = half.length();
        Vec3 offset = box.getCenter().subtract(origin);
        double along = offset.dot(forward);
        if (offset.length() <= radius) {
            return true;
        }
        if (along < -radius || along > FAR + radius) {
            return false;
        }
        double across = Math.sqrt(Math.max(0.0, offset.lengthSqr() - along * along));
        return across * Math.cos(HALF_ANGLE) - along * Math.sin(HALF_ANGLE) <= radius;
    }
}
