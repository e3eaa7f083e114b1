package org.hp.cindermaw.client;

import com.geckolib.cache.model.GeoBone;
import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.RenderPassInfo;
import com.geckolib.renderer.layer.builtin.AutoGlowingGeoLayer;
import com.geckolib.util.RenderUtil;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.hp.cindermaw.entity.CindermawAttack;
import org.hp.cindermaw.entity.CindermawEntity;
import org.joml.Matrix4f;

/**
 * The Cindermaw: GeckoLib model and animations, plus code-driven effects —
 *
 * <ul>
 *   <li><b>live bone positions</b> ({@link CindermawEntity#clientBones}) captured
 *       from the pose matrices during rendering;</li>
 *   <li><b>the hand-arc trail</b> — a sampled ribbon that follows the hand during
 *       the sweep, fading back over a few ticks;</li>
 *   <li><b>the breath cone</b> — shaped to the furnace and the body's facing;</li>
 *   <li><b>vent flames and jets</b>.</li>
 * </ul>
 *
 * The shared {@link VfxDraw} primitives draw the effects.
 */
public final class CindermawRenderer extends GeoEntityRenderer<CindermawEntity, CindermawRenderState> {

    private static final RenderType VENT_FIRE = RenderTypes.entityCutout(
            Identifier.fromNamespaceAndPath("cindermaw", "textures/effect/vent_fire.png"));

    /** Vertical frames stacked in {@code vent_fire.png}. */
    private static final int FIRE_FRAMES = 16;

    /** Bones sampled every frame: the two hands, the furnace, the three vent flames, the head and the body. */
    private static final String[] BONES = {
            "hand_right", "hand_left", "furnace",
            "vent_0_flame", "vent_1_flame", "vent_2_flame",
            "head", "body"};

    public CindermawRenderer(EntityRendererProvider.Context context) {
        super(context, new CindermawModel());
        this.shadowRadius = 1.8F;
        withRenderLayer(new AutoGlowingGeoLayer<>(this));
        withRenderLayer(new Phase2GlowLayer(this));
    }

    @Override
    public CindermawRenderState createRenderState(CindermawEntity entity, Void read) {
        return new CindermawRenderState();
    }

    @Override
    public void extractRenderState(CindermawEntity entity, CindermawRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.entity = entity;
        state.attack = entity.getAttack();
        state.attackAge = entity.attackAge(partialTick);
        state.partial = partialTick;
        state.time = entity.tickCount + partialTick;
        state.phase2 = entity.isPhase2();
        state.dying = entity.isDeadOrDying();
        // Clear the vent bitmask every frame, or each flame would be drawn only on the first
        // frame.
        state.fireDrawn = 0;
    }

    @Override
    public boolean shouldRender(CindermawEntity entity, Frustum camera, double camX, double camY, double camZ) {
        // A boss is huge — widen the cull box so the effects around it stay visible.
        return entity.shouldRender(camX, camY, camZ)
                && camera.isVisible(entity.getBoundingBox().inflate(9.0));
    }

    // ── bones ────────────────────────────────────────────────────────────────

    public void preRenderPass(RenderPassInfo<CindermawRenderState> pass, SubmitNodeCollector collector) {
        CindermawRenderState state = pass.renderState();

        // Head look-at while not attacking: the clamped yaw/pitch is added on top of
        // the animated head rotation, with a slight tilt into the turn.
        boolean idle = state.attack == CindermawAttack.NONE && !state.dying;
        // Only while idle, so attack and death animations keep full control of the head.
        if (idle) {
            pass.addBoneUpdater((bakedModel, cache) -> cache.ifPresent("head", head -> {
                float bodyYaw = Mth.clamp(state.yRot, -45F, 45F);
                float pitch = Mth.clamp(state.xRot, -25F, 25F);
                head.setRotY(head.getRotY() + bodyYaw * Mth.DEG_TO_RAD);
                head.setRotX(head.getRotX() + pitch * Mth.DEG_TO_RAD);
                // The head tilts into the turn by a quarter of the clamped yaw.
                head.setRotZ(head.getRotZ() - bodyYaw * 0.25F * Mth.DEG_TO_RAD);
            }));
        }

        // Live bone positions: each sampled bone's pose is taken back out relative to
        // the model root and turned into a world position for the effects.
        for (int i = 0; i < BONES.length; i++) {
            // The lambda needs its own effectively-final copy of the loop index.
            int index = i;
            pass.model().getBone(BONES[i]).ifPresent(bone ->
                    pass.addPerBoneRender(bone, (bonePass, geoBone, tasks) ->
                            captureBone(state, bonePass, geoBone, index, tasks)));
        }
    }

    private void captureBone(CindermawRenderState state, RenderPassInfo<CindermawRenderState> pass, GeoBone bone, int index, SubmitNodeCollector tasks) {
        PoseStack poseStack = pass.poseStack();
        CindermawEntity entity = state.entity;

        if (entity != null) {
            // Copy the pose so extracting the root-relative matrix does not change the live pose
            // stack.
            Matrix4f extracted = RenderUtil.extractPoseFromRoot(new Matrix4f(poseStack.last().pose()), pass.getPreRenderMatrixState());
            // Adding the render-state position turns the root-relative pose into a world position.
            Vec3 world = RenderUtil.renderPoseToPosition(RenderUtil.addPosToMatrix(extracted, new Vec3(state.x, state.y, state.z)), 1, 1, 1);
            // The slot is this bone's position in BONES, so the CindermawEntity.BONE_* indices
            // must follow BONES order. The three vent flames must stay adjacent for BONE_VENT + v.
            entity.clientBones[index] = world;
        }

        // Each vent's flame is drawn once per frame in its bone's space.
        if (bone.name().endsWith("_flame")) {
            // The vent digit is read from index 5 of "vent_N_flame", right after the five
            // characters of "vent_". Names that match "_flame" but lack a digit 0 to 2 there are
            // skipped.
            int vent = bone.name().charAt(5) - '0';
            // fireDrawn is a per-frame bitmask, one bit per vent, cleared in extractRenderState,
            // so each vent flame is submitted at most once per frame.
            if (vent < 0 || vent > 2 || (state.fireDrawn & (1 << vent)) != 0) return;
            state.fireDrawn |= 1 << vent;
            tasks.submitCustomGeometry(poseStack, VENT_FIRE,
                    (pose, buffer) -> {
                        PoseStack local = new PoseStack();
                        local.last().set(pose);
                        ventFlame(state, vent, local, buffer);
                    });
        }
    }

    // ── world effects (post-model) ───────────────────────────────────────────

    @Override
    public void postRenderPass(RenderPassInfo<CindermawRenderState> pass, SubmitNodeCollector collector) {
        super.postRenderPass(pass, collector);
        CindermawRenderState state = pass.renderState();
        CindermawEntity entity = state.entity;
        // No trail, breath or jets are drawn while dying.
        if (entity == null || state.dying) return;

        Vec3 origin = new Vec3(state.x, state.y, state.z);
        PoseStack pose = pass.poseStack();

        sweepTrail(entity, state.attack, state.attackAge, origin, pose, collector);
        if (state.attack == CindermawAttack.BREATH) {
            breathCone(entity, state.attackAge, origin, state.partial, state.time, pose, collector);
        }
        ventJets(entity, state.attack, state.attackAge, origin, state.time, pose, collector);
    }

    /** Hand-arc afterimage ribbon: samples the hand each frame during the sweep, fades with age. */
    private void sweepTrail(CindermawEntity entity, CindermawAttack attack, float attackAge, Vec3 origin, PoseStack pose, SubmitNodeCollector collector) {
        int hand = -1;
        // The right hand trails during ages 9 to 15 of the sweep and the left hand during 22 to
        // 28.
        if (attack == CindermawAttack.SWEEP && attackAge >= 9 && attackAge < 15) hand = CindermawEntity.BONE_HAND_RIGHT;
        else if (attack == CindermawAttack.SWEEP && attackAge >= 22 && attackAge < 28) hand = CindermawEntity.BONE_HAND_LEFT;
        if (hand >= 0 && entity.clientBones[hand] != null) {
            // Each sample pairs the hand position with its attack age, stored in the x of a second
            // Vec3.
            entity.clientTrail.add(new Vec3[]{entity.clientBones[hand], new Vec3(attackAge, 0, 0)});
        }
        // Drop samples older than 5 ticks, samples stamped later than the current age (the attack
        // restarted), and every sample once the sweep ends.
        entity.clientTrail.removeIf(s -> attack != CindermawAttack.SWEEP
                || attackAge - s[1].x > 5 || attackAge < s[1].x);
        int count = entity.clientTrail.size();
        if (count < 2) return;

        VfxDraw.submit(collector, pose, VfxDraw.GLOW, (pose2, buffer) -> {
            float[] uv = VfxDraw.TRAIL;
            for (int i = 0; i < count - 1; i++) {
                Vec3[] a = entity.clientTrail.get(i);
                Vec3[] b = entity.clientTrail.get(i + 1);
                // Fade is 1 for a fresh sample and 0 at 5 ticks old. At age 12, a sample from 9.5
                // has fade 0.5 and half-height 0.55.
                float aFade = 1f - (float) (attackAge - a[1].x) / 5f;
                float bFade = 1f - (float) (attackAge - b[1].x) / 5f;
                double aHalf = 1.1d * aFade;
                double bHalf = 1.1d * bFade;
                Vec3 a1 = a[0].subtract(origin);
                Vec3 b1 = b[0].subtract(origin);
                // As a sample fades, its u coordinate moves toward the tail end of the TRAIL
                // region.
                float ua = uv[0] + (uv[2] - uv[0]) * (1f - aFade);   // older samples fray to the tail
                float ub = uv[0] + (uv[2] - uv[0]) * (1f - bFade);
                VfxDraw.quad2(buffer, pose2, a1.add(0, aHalf, 0), b1.add(0, bHalf, 0),
                        b1.add(0, -bHalf, 0), a1.add(0, -aHalf, 0), ua, uv[1], ub, uv[3], 0xFF6A1E, Math.min(aFade, bFade));
                // A paler inner band at 45% of the outer half-height.
                VfxDraw.quad2(buffer, pose2, a1.add(0, aHalf * 0.45, 0), b1.add(0, bHalf * 0.45, 0),
                        b1.add(0, -bHalf * 0.45, 0), a1.add(0, -aHalf * 0.45, 0), ua, uv[1], ub, uv[3], 0xFFE08A, Math.min(aFade, bFade));
            }
        });
    }

    /** The breath cone: flowing puffs plus a core, shaped to the furnace and body facing. */
    private void breathCone(CindermawEntity entity, float attackAge, Vec3 origin, float partialTick, float time,
                            PoseStack pose, SubmitNodeCollector collector) {
        if (attackAge < 13 || attackAge > 53) return;
        // Ramps in over 3 ticks from age 13 and out over the last 4 ticks before 53. At age 14.5
        // the gate is 0.5, and at age 51 it is also 0.5.
        float gate = Math.min(1f, (attackAge - 13f) / 3f) * Math.min(1f, (53f - attackAge) / 4f);
        Vec3 furnace = entity.clientBones[CindermawEntity.BONE_FURNACE];
        // Fallback for frames before the furnace bone has been captured.
        if (furnace == null) furnace = entity.local(0, 1.36, 0.71);
        // Body facing, with a slight downward lean.
        float bodyYaw = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        double az = Math.toRadians(bodyYaw);
        double el = Math.toRadians(-7.0);
        // Yaw follows Minecraft's convention (x = -sin, z = cos), tilted 7° downward.
        Vec3 dir = new Vec3(-Math.sin(az) * Math.cos(el), Math.sin(el), Math.cos(az) * Math.cos(el));
        Vec3 right = new Vec3(Math.cos(az), 0, Math.sin(az));
        Vec3 up = dir.cross(right).normalize();
        Vec3 base = furnace.subtract(origin).add(dir.scale(0.3));
        // At age 15.5 the reach is 8.5 × 0.5 = 4.25.
        float reach = 8.5f * Math.min(1f, (attackAge - 13f) / 5f);   // the cone grows over the first ticks

        VfxDraw.submit(collector, pose, VfxDraw.GLOW, (pose2, buffer) -> {
            int puffs = 26;
            for (int i = 0; i < puffs; i++) {
                // The 0.618 step staggers the puffs along the cone. The integer part counts
                // respawns and the fractional part is the puff's life from 0 to 1.
                float rise = time * 0.11f + i * 0.618f;
                float life = rise - Mth.floor(rise);
                int cycle = Mth.floor(rise);
                float along = life * reach;
                // A sin-based hash whose fractional part gives a seed in [0, 1). It changes with
                // each cycle, so a respawned puff takes a new angle.
                float h = Mth.sin(i * 12.9898f + cycle * 78.233f) * 43758.5453f;
                float seed = h - Mth.floor(h);
                double ang = seed * Math.PI * 2;
                // Puffs spread wider the further they travel and drift upward with age.
                double spread = along * 0.22 * (0.4 + seed * 0.6);
                Vec3 at = base.add(dir.scale(along))
                        .add(right.scale(Math.cos(ang) * spread))
                        .add(up.scale(Math.sin(ang) * spread * 0.7 + life * life * 0.6));
                double size = 0.30 + life * 1.5;
                int hot = life < 0.35f ? VfxDraw.mix(0xFFF0C0, 0xFF8A2A, life / 0.35f) : VfxDraw.mix(0xFF8A2A, 0x7A1A08, (life - 0.35f) / 0.65f);
                // Fade in quickly at the mouth and thin out near the tip.
                float fade = Math.min(1f, life * 8f) * (1f - life * life);
                // i % 2 * 2 - 1 is -1 or 1, so alternate puffs spin in opposite directions.
                VfxDraw.billboard(buffer, pose2, at, size, seed * 6.28 + time * 0.08 * (i % 2 * 2 - 1),
                        VfxDraw.PUFF[i % 2], hot, 0.95f * fade * gate);
            }
            // A flickering hot core at the furnace.
            float flare = 0.9f + Mth.sin(time * 2.1f) * 0.12f;
            VfxDraw.billboard(buffer, pose2, base, 0.85 * flare, time * 0.05, VfxDraw.DISC, 0xFFD890, gate);
            // A bright puff just ahead of the core.
            VfxDraw.billboard(buffer, pose2, base.add(dir.scale(0.6)), 0.55, -time * 0.07, VfxDraw.PUFF[0], 0xFFF4D0, gate);
        });
    }

    // ── per-vent custom-geometry flames ──────────────────────────────────────

    /**
     * Four crossed quads with an animated flame texture, drawn in the vent bone's
     * local space. Phase 2 animates faster; while dying the flame shrinks away.
     */
    private void ventFlame(CindermawRenderState state, int vent, PoseStack bonePose, VertexConsumer buffer) {
        float power = 1f;
        int twinkle = 2;
        if (state.phase2) {
            twinkle = 1;
        }
        if (state.dying) {
            // While dying, the flame shrinks to nothing over 50 ticks of deathTime.
            power = Math.max(0f, 1f - state.deathTime / 50f);
        }
        // Below 5% power the flame is not drawn.
        if (power <= 0.05f) return;
        // Flame width and height; the middle vent is larger.
        double width = 0.40625;
        double height = 0.75;
        if (vent == 1) {
            width = 0.59375;
            height = 1.0;
        }
        height *= power;

        Vec3 mouth = new Vec3(0, -0.09375, 0);
        // Animation frame, offset per vent so they don't flicker in step.
        int row = ((int) (state.time / twinkle) + vent * 5) % FIRE_FRAMES;
        float v0 = (float) row / FIRE_FRAMES;
        float v1 = (float) (row + 1) / FIRE_FRAMES;
        float u0 = 0f, u1 = 1f;
        double radial = width * 0.62;
        // Four crossed vertical sheets, 45° apart.
        for (int side = 0; side < 4; side++) {
            // Four angles from 0° to 135°. Each sheet passes through the centre, so together they
            // cover all eight directions.
            double ang = side * Math.PI / 4;
            double ox = Math.cos(ang) * radial;
            double oz = Math.sin(ang) * radial;
            VfxDraw.quad(buffer, bonePose,
                    mouth.add(-ox, height, -oz), mouth.add(ox, height, oz),
                    mouth.add(ox, 0, oz), mouth.add(-ox, 0, -oz),
                    u0, v0, u1, v1, 0xFFFFFF, 1f);
        }
    }

    // ── vent jets ─────────────────────────────────────────────────────────────

    private void ventJets(CindermawEntity entity, CindermawAttack attack, float attackAge, Vec3 origin, float time,
                          PoseStack pose, SubmitNodeCollector collector) {
        VfxDraw.submit(collector, pose, VfxDraw.FLAME, (pose2, buffer) -> {
            for (int v = 0; v < 3; v++) {
                Vec3 vent = entity.clientBones[CindermawEntity.BONE_VENT + v];
                if (vent == null) continue;
                double length = 0;
                if (attack == CindermawAttack.BARRAGE) {
                    for (int sub = 12; sub <= 36; sub += 12) {
                        float d = attackAge - sub;
                        if (d < -2 || d >= 8) continue;
                        // Barrage bursts at ages 12, 24 and 36. Each rises over the 2 ticks before
                        // its burst and decays over 8 ticks after. At d = -1 or d = 4 the jet is
                        // 2.25 long.
                        length = Math.max(length, 4.5 * Math.max(0, Math.min(1, (d + 2) / 2f)) * Math.max(0, 1 - Math.max(0, d) / 8f));
                    }
                }
                // During the first 30 ticks of the roar, each vent pulses between 1.5 and 2.5,
                // offset by its index.
                if (attack == CindermawAttack.ROAR && attackAge < 30) length = Math.max(length, 2.0 + Mth.sin(time * 1.5f + v) * 0.5);
                // Vents with no active jet are skipped.
                if (length <= 0.05) continue;
                Vec3 base = vent.subtract(origin);
                // Two columns per vent: a wide outer column around a thinner hot core.
                VfxDraw.column(buffer, pose2, base, new Vec3(0, length, 0), 0.32, 0.12, 3,
                        -time * 0.25f, 1f, 0xFF7A26, 0.9f);
                // The hot core is 60% of the outer column's length.
                VfxDraw.column(buffer, pose2, base, new Vec3(0, length * 0.6, 0), 0.18, 0.06, 3,
                        -time * 0.3f, 1f, 0xFFE6A0, 0.9f);
            }
        });
    }
}
