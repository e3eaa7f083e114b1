// Stand-in for GeckoLib's RenderUtil: pose matrix helpers for bone positions.
package com.geckolib.util;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class RenderUtil {
    private RenderUtil() {
    }

    public static Matrix4f extractPoseFromRoot(Matrix4f pose, Matrix4f rootPose) {
        return new Matrix4f(rootPose).invert().mul(pose);
    }

    public static Matrix4f addPosToMatrix(Matrix4f matrix, Vec3 pos) {
        return matrix.translateLocal((float) pos.x, (float) pos.y, (float) pos.z);
    }

    public static Vec3 renderPoseToPosition(Matrix4f pose, double scaleX, double scaleY, double scaleZ) {
        return new Vec3(pose.m30() * scaleX, pose.m31() * scaleY, pose.m32() * scaleZ);
    }
}
