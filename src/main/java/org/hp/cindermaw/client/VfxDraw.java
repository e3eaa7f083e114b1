/*
 * Provides drawing helpers for procedural effects: an additive-blend pipeline with one cached
 * render type per texture, UV rectangles on a 128-pixel atlas, and routines that emit full-bright
 * quads. Callers wrap their drawing in submit, which passes a PoseStack and a VertexConsumer to a
 * callback. Inside the callback, flat, ring, wall and column build corner points and go through
 * quad2, while billboard and box go through quad. All of them end in vertex. Colors are packed
 * 0xRRGGBB ints: vertex scales each channel by the clamped alpha, and mix blends two such colors.
 */
package org.hp.cindermaw.client;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3fc;

/**
 * Shared geometry helpers for procedural effects.  Effects write geometry by hand,
 * but pipeline setup, atlas UVs, additive submission and billboard basis live here.
 */
public final class VfxDraw {
    public static final Identifier ATLAS = Identifier.fromNamespaceAndPath("cindermaw", "textures/effect/vfx.png");
    public static final Identifier FLAME_SCROLL = Identifier.fromNamespaceAndPath("cindermaw", "textures/effect/flame_scroll.png");
    /**
     * Built from the EYES pipeline, with the blend replaced by additive blending and face culling
     * turned off.
     */
    public static final RenderPipeline ADDITIVE = RenderPipelines.EYES.toBuilder()
            .withLocation(Identifier.fromNamespaceAndPath("cindermaw", "pipeline/additive_glow"))
            .withColorTargetState(new ColorTargetState(BlendFunction.ADDITIVE))
            .withCull(false).build();
    /**
     * Memoized, so each texture gets a single RenderType. GLOW, FLAME, MOLTEN and CRUST share the
     * ADDITIVE pipeline and differ only in the texture bound to Sampler0.
     */
    private static final Function<Identifier, RenderType> ADDITIVE_TYPE = Util.memoize(texture -> RenderType.create(
            "cindermaw_additive", RenderSetup.builder(ADDITIVE).withTexture("Sampler0", texture).sortOnUpload().createRenderSetup()));
    public static final RenderType GLOW = ADDITIVE_TYPE.apply(ATLAS);
    /**
     * Unlike the other types here, SOFT uses the stock translucent emissive entity type on the
     * same atlas instead of additive blending.
     */
    public static final RenderType SOFT = RenderTypes.entityTranslucentEmissive(ATLAS);
    public static final RenderType FLAME = ADDITIVE_TYPE.apply(FLAME_SCROLL);
    public static final RenderType MOLTEN = ADDITIVE_TYPE.apply(Identifier.fromNamespaceAndPath("cindermaw", "textures/effect/lava_molten.png"));
    public static final RenderType CRUST = ADDITIVE_TYPE.apply(Identifier.fromNamespaceAndPath("cindermaw", "textures/effect/lava_crust.png"));

    /**
     * Each region is {u0, v0, u1, v1} as fractions of the 128-pixel atlas. For example, CRACK
     * spans pixels 0..64 by 0..8, which gives {0, 0, 0.5, 0.0625}.
     */
    public static final float[] CRACK = region(0, 0, 64, 8);
    public static final float[] RING = region(64, 0, 128, 8);

    public static final float[] POOL = region(32, 8, 64, 40);
    public static final float[] WARN = region(64, 8, 96, 40);
    public static final float[] DISC = region(96, 8, 128, 40);
    public static final float[] TRAIL = region(0, 40, 64, 48);
    public static final float[] ROCK = region(64, 40, 80, 56);

    public static final float[] CORE = region(80, 40, 96, 56);
    public static final float[] DUST = region(0, 8, 32, 40);
    public static final float[] SCORCH = region(0, 88, 32, 120);
    /**
     * PUFF holds two variants of the same sprite size, so callers can pick between them by index 0
     * or 1.
     */
    public static final float[][] PUFF = {region(0, 56, 32, 88), region(32, 56, 64, 88)};

    private VfxDraw() {
    }

    /**
     * The collector calls back with a captured pose entry. A fresh PoseStack has its top entry
     * overwritten with that entry, so draw code can read pose.last() just as the quad helpers
     * expect.
     */
    public static void submit(SubmitNodeCollector collector, PoseStack pose, RenderType type, BiConsumer<PoseStack, VertexConsumer> draw) {
        collector.submitCustomGeometry(pose, type, (captured, consumer) -> {
            PoseStack local = new PoseStack();
            local.last().set(captured);
            draw.accept(local, consumer);
        });
    }

    private static float[] region(int x0, int y0, int x1, int y1) {
        return new float[]{x0 / 128F, y0 / 128F, x1 / 128F, y1 / 128F};
    }

    /**
     * Alpha is clamped to 0..1, and each RGB channel is multiplied by it, so under additive
     * blending a fading alpha also dims the color. For example, rgb 0xFF8000 with alpha 0.5 writes
     * color (127, 64, 0, 127). Light is fixed at full brightness and the normal is always straight
     * up; the normal matrix is passed in but not applied.
     */
    public static void vertex(VertexConsumer out, Matrix4f matrix, Matrix3f normal, Vec3 p, float u, float v, int rgb, float alpha) {
        float clamped = Math.max(0F, Math.min(1F, alpha));
        int alphaByte = (int) (255F * clamped);
        out.addVertex(matrix, (float) p.x, (float) p.y, (float) p.z)
                .setColor((int) (((rgb >> 16) & 0xFF) * clamped), (int) (((rgb >> 8) & 0xFF) * clamped), (int) ((rgb & 0xFF) * clamped), alphaByte)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0xF000F0)
                .setNormal(0, 1, 0);
    }

    /**
     * Corners a, b, c and d receive UVs (u0,v0), (u1,v0), (u1,v1) and (u0,v1) in that order, so
     * a-b is the u0..u1 edge at v0.
     */
    public static void quad(VertexConsumer out, PoseStack pose, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                            float u0, float v0, float u1, float v1, int rgb, float alpha) {
        Matrix4f matrix = pose.last().pose();
        Matrix3f normal = pose.last().normal();
        vertex(out, matrix, normal, a, u0, v0, rgb, alpha);
        vertex(out, matrix, normal, b, u1, v0, rgb, alpha);
        vertex(out, matrix, normal, c, u1, v1, rgb, alpha);
        vertex(out, matrix, normal, d, u0, v1, rgb, alpha);
    }

    /**
     * Emits a second quad with the reverse winding (b, a, d, c) and swapped u values. This makes
     * the face visible from both sides without the texture mirroring between them.
     */
    public static void quad2(VertexConsumer out, PoseStack pose, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                             float u0, float v0, float u1, float v1, int rgb, float alpha) {
        quad(out, pose, a, b, c, d, u0, v0, u1, v1, rgb, alpha);
        quad(out, pose, b, a, d, c, u1, v0, u0, v1, rgb, alpha);
    }

    /**
     * Builds a horizontal square at the center's height, 2 * radius on each side, with the whole
     * UV region stretched across it.
     */
    public static void flat(VertexConsumer out, PoseStack pose, Vec3 center, double radius, float[] uv, int rgb, float alpha) {
        Vec3 a = center.add(-radius, 0, -radius);
        Vec3 b = center.add(radius, 0, -radius);
        Vec3 c = center.add(radius, 0, radius);
        Vec3 d = center.add(-radius, 0, radius);
        quad2(out, pose, a, b, c, d, uv[0], uv[1], uv[2], uv[3], rgb, alpha);
    }

    public static void ring(VertexConsumer out, PoseStack pose, Vec3 center, double outer, double inner, double lift,
                            float[] uv, int rgb, float alpha) {
        // At least 16 segments, plus 10 per block of outer radius; for example, outer 3 gives 30
        // segments. Each segment stretches the full UV region, with the outer edge at center
        // height and the inner edge raised by lift.
        int segments = Math.max(16, (int) (outer * 10));
        for (int i = 0; i < segments; i++) {
            double a0 = i * Math.PI * 2 / segments;
            double a1 = (i + 1) * Math.PI * 2 / segments;
            Vec3 o0 = center.add(Math.cos(a0) * outer, 0, Math.sin(a0) * outer);
            Vec3 o1 = center.add(Math.cos(a1) * outer, 0, Math.sin(a1) * outer);
            Vec3 i1 = center.add(Math.cos(a1) * inner, lift, Math.sin(a1) * inner);
            Vec3 i0 = center.add(Math.cos(a0) * inner, lift, Math.sin(a0) * inner);
            quad2(out, pose, o0, o1, i1, i0, uv[0], uv[1], uv[2], uv[3], rgb, alpha);
        }
    }

    public static void wall(VertexConsumer out, PoseStack pose, Vec3 center, double radius, double height,
                            float scroll, int rgb, float alpha) {
        // At least 20 segments, plus 8 per block of radius. The u coordinate advances 0.5 per
        // segment and is never wrapped back into 0..1. The v coordinate spans scroll..scroll+1, so
        // changing scroll slides the texture vertically, with v = scroll on the top edge.
        int segments = Math.max(20, (int) (radius * 8));
        for (int i = 0; i < segments; i++) {
            double a0 = i * Math.PI * 2 / segments;
            double a1 = (i + 1) * Math.PI * 2 / segments;
            Vec3 b0 = center.add(Math.cos(a0) * radius, 0, Math.sin(a0) * radius);
            Vec3 b1 = center.add(Math.cos(a1) * radius, 0, Math.sin(a1) * radius);
            float u0 = i * 0.5F;
            quad2(out, pose, b0.add(0, height, 0), b1.add(0, height, 0), b1, b0,
                    u0, scroll, u0 + 0.5F, scroll + 1f, rgb, alpha);
        }
    }

    public static void column(VertexConsumer out, PoseStack pose, Vec3 base, Vec3 axis,
                              double width0, double width1, int planes, float scroll, float repeat, int rgb, float alpha) {
        // Nothing is drawn when alpha is nearly zero or the axis is too short to normalize.
        if (alpha <= 0.01F || axis.lengthSqr() < 1.0E-6) return;
        Vec3 dir = axis.normalize();
        Vec3 side = dir.cross(new Vec3(0, 1, 0));
        // When the axis is close to vertical, the cross product with up nearly vanishes, so the X
        // axis is used instead to get a valid side vector.
        if (side.lengthSqr() < 1.0E-4) side = dir.cross(new Vec3(1, 0, 0));
        side = side.normalize();
        Vec3 other = dir.cross(side).normalize();
        Vec3 top = base.add(axis);
        // The planes are spread over half a turn (pi / planes apart); for example, 3 planes sit at
        // 0, 60 and 120 degrees. Each quad tapers from half-width width0 at the base to width1 at
        // the top, and its v runs from scroll to scroll + repeat.
        for (int i = 0; i < planes; i++) {
            double angle = i * Math.PI / planes;
            Vec3 spoke = side.scale(Math.cos(angle)).add(other.scale(Math.sin(angle)));
            quad2(out, pose, top.subtract(spoke.scale(width1)), top.add(spoke.scale(width1)),
                    base.add(spoke.scale(width0)), base.subtract(spoke.scale(width0)), 0, scroll, 1, scroll + repeat, rgb, alpha);
        }
    }

    public static void billboard(VertexConsumer out, PoseStack pose, Vec3 center, double size, double angle,
                                 float[] uv, int rgb, float alpha) {
        if (alpha <= 0.01F) return;
        // Reads the main camera's left and up vectors each call, so the quad always faces the
        // current camera.
        Camera camera = Minecraft.getInstance().gameRenderer.getMainCamera();
        Vector3fc leftDir = camera.leftVector();
        Vector3fc upDir = camera.upVector();
        Vec3 left = new Vec3(leftDir.x(), leftDir.y(), leftDir.z());
        Vec3 up = new Vec3(upDir.x(), upDir.y(), upDir.z());
        // Both axes are rotated by angle within the camera plane, and size is the half-extent. At
        // angle 0, ax = left * size and ay = up * size.
        double cos = Math.cos(angle) * size;
        double sin = Math.sin(angle) * size;
        Vec3 ax = left.scale(cos).add(up.scale(sin));
        Vec3 ay = up.scale(cos).subtract(left.scale(sin));
        quad(out, pose, center.add(ax).add(ay), center.subtract(ax).add(ay),
                center.subtract(ax).subtract(ay), center.add(ax).subtract(ay), uv[0], uv[1], uv[2], uv[3], rgb, alpha);
    }

    /**
     * Interpolates each channel linearly with t clamped to 0..1, and the result carries no alpha
     * byte. For example, mix(0xFF0000, 0x0000FF, 0.5) gives red 127 and blue 127, which is
     * 0x7F007F.
     */
    public static int mix(int from, int to, float t) {
        float clamped = Math.max(0F, Math.min(1F, t));
        int red = (int) (((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * clamped);
        int green = (int) (((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * clamped);
        int blue = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * clamped);
        return (red << 16) | (green << 8) | blue;
    }

    /**
     * Draws a cube of half-size r centered on the pose origin. All six faces use the full UV
     * region and are single-sided, because they go through quad.
     */
    public static void box(VertexConsumer out, PoseStack pose, double r, float[] uv, int rgb, float alpha) {
        Vec3 a = new Vec3(-r, -r, -r), b = new Vec3(r, -r, -r), c = new Vec3(r, r, -r), d = new Vec3(-r, r, -r);
        Vec3 e = new Vec3(-r, -r, r),  f = new Vec3(r, -r, r),  g = new Vec3(r, r, r),  h = new Vec3(-r, r, r);
        float u0 = uv[0], v0 = uv[1], u1 = uv[2], v1 = uv[3];
        quad(out, pose, d, c, b, a, u0, v0, u1, v1, rgb, alpha);
        quad(out, pose, g, h, e, f, u0, v0, u1, v1, rgb, alpha);
        quad(out, pose, h, d, a, e, u0, v0, u1, v1, rgb, alpha);
        quad(out, pose, c, g, f, b, u0, v0, u1, v1, rgb, alpha);
        quad(out, pose, h, g, c, d, u0, v0, u1, v1, rgb, alpha);
        quad(out, pose, a, b, f, e, u0, v0, u1, v1, rgb, alpha);
    }
}
