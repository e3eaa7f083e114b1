// Stand-in for GeckoLib's RenderPassInfo: one frame's render of a model, with its bone hooks.
package com.geckolib.renderer.base;

import com.geckolib.cache.model.BakedGeoModel;
import com.geckolib.cache.model.GeoBone;
import com.geckolib.constant.DataTickets;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class RenderPassInfo<R extends GeoRenderState> {
    private static final int FULL_BRIGHT = 0xF000F0;
    // Corners (bits: 1 max x, 2 max y, 4 max z) of faces N, S, E, W, up, down seen from outside: TL, TR, BR, BL.
    private static final int[][] FACES = {{3, 2, 0, 1}, {6, 7, 5, 4}, {7, 3, 1, 5}, {2, 6, 4, 0}, {2, 3, 7, 6}, {4, 5, 1, 0}};
    private static final float[][] NORMALS = {{0, 0, -1}, {0, 0, 1}, {1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}};

    private final R renderState;
    private final PoseStack poseStack;
    private final BakedGeoModel model;
    private final Matrix4f preRenderMatrix;
    private final List<BoneUpdater> boneUpdaters = new ArrayList<>();
    private final Map<GeoBone, List<PerBoneRender<R>>> perBoneRenders = new HashMap<>();
    private boolean drawn;

    public RenderPassInfo(R renderState, PoseStack poseStack, BakedGeoModel model) {
        this.renderState = renderState;
        this.poseStack = poseStack;
        this.model = model;
        this.preRenderMatrix = new Matrix4f(poseStack.last().pose());
    }

    public R renderState() {
        return renderState;
    }

    public PoseStack poseStack() {
        return poseStack;
    }

    public BakedGeoModel model() {
        return model;
    }

    public Matrix4f getPreRenderMatrixState() {
        return new Matrix4f(preRenderMatrix);
    }

    public int renderColor() {
        return renderState.getOrDefaultGeckolibData(DataTickets.RENDER_COLOR, 0xFFFFFFFF);
    }

    public void addBoneUpdater(BoneUpdater updater) {
        boneUpdaters.add(updater);
    }

    public void addPerBoneRender(GeoBone bone, PerBoneRender<R> render) {
        perBoneRenders.computeIfAbsent(bone, key -> new ArrayList<>()).add(render);
    }

    void draw(SubmitNodeCollector collector, RenderType renderType) {
        boolean first = !drawn;
        if (first) {
            drawn = true;
            model.resetRotations();
            BoneSnapshots snapshots = (name, action) -> model.getBone(name).ifPresent(action);
            boneUpdaters.forEach(updater -> updater.update(model, snapshots));
        }
        int color = renderColor();
        for (GeoBone bone : model.bones()) {
            poseStack.pushPose();
            toPivot(bone);
            if (first) perBoneRenders.getOrDefault(bone, List.of()).forEach(render -> render.render(this, bone, collector));
            Vector3f pivot = bone.pivot();
            poseStack.translate(pivot.x / 16, -pivot.y / 16, -pivot.z / 16);
            if (!bone.cubes().isEmpty()) {
                collector.submitCustomGeometry(poseStack, renderType,
                        (pose, consumer) -> bone.cubes().forEach(cube -> drawCube(pose, consumer, cube, color)));
            }
            poseStack.popPose();
        }
    }

    /**
     * Applies only bone rotations; bone position offsets, scale and hidden flags, which GeckoLib
     * applies, are not used here.
     */
    private void toPivot(GeoBone bone) {
        if (bone.parent() != null) {
            toPivot(bone.parent());
            Vector3f parentPivot = bone.parent().pivot();
            poseStack.translate(parentPivot.x / 16, -parentPivot.y / 16, -parentPivot.z / 16);
        }
        Vector3f pivot = bone.pivot();
        poseStack.translate(-pivot.x / 16, pivot.y / 16, pivot.z / 16);
        poseStack.mulPose(Axis.ZP.rotation(bone.getRotZ()));
        poseStack.mulPose(Axis.YP.rotation(bone.getRotY()));
        poseStack.mulPose(Axis.XP.rotation(bone.getRotX()));
    }

    private void drawCube(PoseStack.Pose pose, VertexConsumer consumer, GeoBone.Cube cube, int color) {
        Vector3f o = cube.origin();
        Vector3f s = cube.size();
        float[] xs = {-(o.x + s.x) / 16, -o.x / 16};
        float[] ys = {o.y / 16, (o.y + s.y) / 16};
        float[] zs = {o.z / 16, (o.z + s.z) / 16};
        float u = cube.u(), v = cube.v(), w = s.x, h = s.y, d = s.z;
        float[][] uvs = {{u + d, v + d, u + d + w, v + d + h}, {u + 2 * d + w, v + d, u + 2 * d + 2 * w, v + d + h},
                {u, v + d, u + d, v + d + h}, {u + d + w, v + d, u + 2 * d + w, v + d + h},
                {u + d, v, u + d + w, v + d}, {u + d + w, v, u + d + 2 * w, v + d}};
        for (int face = 0; face < 6; face++) {
            Vector3f normal = pose.normal().transform(new Vector3f(NORMALS[face]));
            float[] uv = uvs[face];
            int[] corners = FACES[face];
            for (int k : new int[] {0, 3, 2, 1}) {
                int corner = corners[k];
                // Light is fixed at full and overlay at none, so this stub shows no shading or
                // hurt tint, where GeckoLib passes the render state's packed light and overlay.
                consumer.addVertex(pose.pose(), xs[corner & 1], ys[(corner >> 1) & 1], zs[(corner >> 2) & 1])
                        .setColor(color)
                        .setUv((k == 0 || k == 3 ? uv[0] : uv[2]) / model.textureWidth(), (k < 2 ? uv[1] : uv[3]) / model.textureHeight())
                        .setOverlay(OverlayTexture.NO_OVERLAY)
                        .setLight(FULL_BRIGHT)
                        .setNormal(normal.x, normal.y, normal.z);
            }
        }
    }

    @FunctionalInterface
    public interface BoneSnapshots {
        void ifPresent(String name, Consumer<GeoBone> action);
    }

    @FunctionalInterface
    public interface BoneUpdater {
        void update(BakedGeoModel model, BoneSnapshots bones);
    }

    @FunctionalInterface
    public interface PerBoneRender<R extends GeoRenderState> {
        void render(RenderPassInfo<R> pass, GeoBone bone, SubmitNodeCollector collector);
    }
}
