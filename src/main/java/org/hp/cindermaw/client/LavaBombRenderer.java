package org.hp.cindermaw.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.hp.cindermaw.entity.LavaBomb;

/**
 * The lava bomb: a tumbling molten cube with a warning circle at its landing spot
 * that tightens as it falls, then a fading flash there once it has impacted.
 */
public final class LavaBombRenderer extends EntityRenderer<LavaBomb, LavaBombRenderer.State> {

    public LavaBombRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(LavaBomb bomb, State state, float partialTick) {
        super.extractRenderState(bomb, state, partialTick);
        state.ready = bomb.ready();
        if (!state.ready) return;
        state.impacted = bomb.impacted();
        state.age = bomb.age(partialTick);
        state.impactAge = bomb.impactAge(partialTick);
        state.flightTicks = bomb.flightTicks();
        Vec3 lerped = new Vec3(
                Mth.lerp(partialTick, bomb.xo, bomb.getX()),
                Mth.lerp(partialTick, bomb.yo, bomb.getY()),
                Mth.lerp(partialTick, bomb.zo, bomb.getZ()));
        state.landing = bomb.landing().subtract(lerped).add(0, 0.04, 0);
    }

    @Override
    public boolean shouldRender(LavaBomb bomb, Frustum camera, double camX, double camY, double camZ) {
        if (!bomb.ready()) return false;
        // A bomb crossing the sky is tiny in the frustum, but its warning circle
        // lies on the ground — so also draw whenever the landing spot is visible.
        return super.shouldRender(bomb, camera, camX, camY, camZ)
                || (bomb.shouldRender(camX, camY, camZ)
                && camera.isVisible(new AABB(bomb.landing(), bomb.landing()).inflate(3.0)));
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        if (!state.ready) return;

        if (state.impacted) {
            float t = Math.min(1f, state.impactAge / 4f);
            VfxDraw.submit(collector, pose, VfxDraw.GLOW, (pose2, buffer) -> {
                VfxDraw.flat(buffer, pose2, state.landing, 1.2 + 1.8 * t,
                        VfxDraw.DISC, 0xFFD080, 1f - t);
            });
            return;
        }

        float flight = Math.min(1f, state.age / state.flightTicks);
        float flutter = 0.6f + 0.4f * Mth.sin(state.age * (0.5f + flight * 1.2f));

        // The warning circle at the landing spot, with an inner ring closing in, and a glow under the bomb.
        VfxDraw.submit(collector, pose, VfxDraw.GLOW, (pose2, buffer) -> {
            VfxDraw.flat(buffer, pose2, state.landing, 2.3,
                    VfxDraw.WARN, 0xFF4A1A, 0.5f + 0.5f * flight * flutter);
            VfxDraw.flat(buffer, pose2, state.landing.add(0, 0.01, 0),
                    2.3 * (1f - flight) + 0.2, VfxDraw.WARN, 0xFFC070, 0.85f);
            VfxDraw.flat(buffer, pose2, Vec3.ZERO, 0.9, VfxDraw.DISC, 0xFF8A30, 0.6f);
        });

        // The tumbling cube: a rock shell around a pulsing glowing core.
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(state.age * 17f));
        pose.mulPose(Axis.XP.rotationDegrees(state.age * 11f));
        VfxDraw.submit(collector, pose, VfxDraw.SOFT, (pose2, buffer) ->
                VfxDraw.box(buffer, pose2, 0.30, VfxDraw.ROCK, 0xFFFFFF, 1f));
        float pulse = 0.36f + Mth.sin(state.age * 0.9f) * 0.03f;
        VfxDraw.submit(collector, pose, VfxDraw.GLOW, (pose2, buffer) ->
                VfxDraw.box(buffer, pose2, pulse, VfxDraw.CORE, 0xFFA040, 0.85f));
        pose.popPose();
    }

    public static final class State extends EntityRenderState {
        public boolean ready;
        public boolean impacted;
        public float age;
        public float impactAge;
        public int flightTicks = 1;
        public Vec3 landing = Vec3.ZERO;
    }
}
