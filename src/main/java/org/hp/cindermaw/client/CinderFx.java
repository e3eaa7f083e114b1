/*
 * Spawns the cosmetic particles and camera shake for the boss, its magma hazards and its lava
 * bombs, driven from their client ticks through bossTick, effectTick and bombTick. bossTick and
 * effectTick turn game time or effect age into a run of per-frame ages, replaying a few missed
 * ticks. Each frame then picks its effects by attack or hazard kind and by exact age. bombTick
 * draws a trail in flight and one explosion after impact. Every effect goes through the private
 * particle helpers, and any of them may raise the single shared shake amplitude, which
 * onClientTick decays and onCamera turns into camera rotation.
 */
package org.hp.cindermaw.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.hp.cindermaw.ModParticles;
import org.hp.cindermaw.entity.CindermawAttack;
import org.hp.cindermaw.entity.CindermawEntity;
import org.hp.cindermaw.entity.LavaBomb;
import org.hp.cindermaw.entity.MagmaEffect;

/**
 * All of the boss visuals, fired from the client ticks of the entities and effects. Everything
 * here is cosmetic.
 *
 * <p>Screen shake is one shared amplitude that anything may rewrite upward and {@link
 * #onClientTick} lets decay, fed into the camera angles through {@link #onCamera}.
 */
public final class CinderFx {

    /**
     * Current shake amplitude, capped at 2.5 by shake() and zero when idle; it rises only through
     * shake() and falls only through the per-tick decay.
     */
    private static float shake;
    /**
     * Phase clock for the shake sines; it advances one per tick only while shaking and is never
     * reset, so a new shake continues from the old phase.
     */
    private static float shakeTime;

    private CinderFx() {}

    /** Shake the camera, falling off with distance from the source. Strongest shake wins. */
    public static void shake(Vec3 at, float strength, float radius) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;

        // Linear falloff: amount = strength × (1 − distance/radius). Example: strength 0.75,
        // radius 12, player 6 away gives 0.375; beyond the radius nothing changes.
        double distance = player.position().distanceTo(at);
        if (distance > radius) return;

        float amount = strength * (float) (1.0 - distance / radius);
        // Taking the max means a weaker or farther source never cuts short a stronger shake
        // already running; the 2.5 cap bounds the camera offsets in onCamera.
        shake = Math.min(2.5F, Math.max(shake, amount));
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (shake > 0.0F) {
            // Decays 18% per tick; a shake of 1.0 drops under the 0.02 cutoff after 20 ticks
            // (0.82^20 ≈ 0.019), and the cutoff then zeroes it so onCamera stops altering the
            // camera.
            shake *= 0.82F;
            shakeTime += 1.0F;
            if (shake < 0.02F) shake = 0.0F;
        }
    }

    @SubscribeEvent
    public static void onCamera(ViewportEvent.ComputeCameraAngles event) {
        if (shake <= 0.0F) return;
        // Adding the partial tick moves the phase smoothly between ticks instead of stepping once
        // per tick.
        float t = (float) (shakeTime + event.getPartialTick()) * 2.3F;
        // Each axis has its own frequency and phase offset so pitch, yaw and roll do not swing
        // together; at the 2.5 cap the offsets peak at 4.0, 3.0 and 3.5 (2.5 × 1.6, 1.2, 1.4),
        // added on top of the angles already set.
        event.setPitch(event.getPitch() + Mth.sin(t * 1.7F) * shake * 1.6F);
        event.setYaw(event.getYaw() + Mth.sin(t * 1.3F + 1.1F) * shake * 1.2F);
        event.setRoll(event.getRoll() + Mth.sin(t * 2.1F + 2.3F) * shake * 1.4F);
    }

    // particle helpers

    private static void spawn(SimpleParticleType type, Vec3 p, double vx, double vy, double vz) {
        // With no level loaded the particle is dropped without error.
        ClientLevel level = Minecraft.getInstance().level;
        if (level != null) level.addParticle(type, p.x, p.y, p.z, vx, vy, vz);
    }

    private static double spread(RandomSource random, double amount) {
        // Uniform value in [-amount, amount).
        return (random.nextDouble() - 0.5) * 2.0 * amount;
    }

    /** An outward burst, biased upward by {@code lift}. */
    private static void burst(
            SimpleParticleType type, Vec3 at, int count, double speed, double lift, RandomSource random) {
        for (int i = 0; i < count; i++) {
            // Random direction; straight up if it came out degenerate.
            Vec3 dir = new Vec3(spread(random, 1.0), spread(random, 1.0), spread(random, 1.0));
            // The 1.0E-4 threshold on squared length catches draws too short to normalize
            // reliably.
            if (dir.lengthSqr() < 1.0E-4) dir = new Vec3(0.0, 1.0, 0.0);
            // Each particle keeps 40% to 100% of the requested speed, so the burst has depth
            // rather than forming one shell; lift is added after scaling, so the random factor
            // never reduces it.
            dir = dir.normalize()
                    .scale(speed * (0.4 + random.nextDouble() * 0.6));
            spawn(type, at, dir.x, dir.y + lift, dir.z);
        }
    }

    /** Chunks thrown outward and up. */
    private static void debris(Vec3 at, int count, double speed, RandomSource random) {
        for (int i = 0; i < count; i++) {
            // Horizontal direction is uniform around the circle and horizontal speed is 40% to
            // 100% of speed, while the upward kick of 0.35 to 0.8 ignores speed, so even a slow
            // call throws chunks visibly upward.
            double angle = random.nextDouble() * Math.PI * 2.0;
            double s = speed * (0.4 + random.nextDouble() * 0.6);
            spawn(
                    ModParticles.MAGMA_CHUNK.get(),
                    at.add(spread(random, 0.4), 0.1, spread(random, 0.4)),
                    Math.cos(angle) * s,
                    0.35 + random.nextDouble() * 0.45,
                    Math.sin(angle) * s);
        }
    }

    /** Flame rushing up out of a vent: column core and ember rain. */
    private static void fountain(Vec3 at, int flames, double power, RandomSource random) {
        for (int i = 0; i < flames; i++) {
            spawn(
                    ModParticles.BLAZE_FLAME.get(),
                    at.add(spread(random, 0.35), 0.1, spread(random, 0.35)),
                    spread(random, 0.06),
                    power * (0.6 + random.nextDouble() * 0.5),
                    spread(random, 0.06));
        }
        // Embers are half the flame count plus one, e.g. 12 flames give 7 embers, and 0 flames
        // still give 1 ember.
        for (int i = 0; i < flames / 2 + 1; i++) {
            spawn(
                    ModParticles.EMBER.get(),
                    at.add(spread(random, 0.3), 0.2, spread(random, 0.3)),
                    spread(random, 0.15),
                    power * (0.8 + random.nextDouble() * 0.8),
                    spread(random, 0.15));
        }
    }

    /** Where a bone is this frame: its synced pose, else the given fallback. */
    private static Vec3 bone(CindermawEntity boss, int index, Vec3 fallback) {
        // clientBones is indexed by the BONE_* constants; a null entry falls back to the caller's
        // estimate.
        Vec3 p = boss.clientBones[index];
        return p != null ? p : fallback;
    }

    // the boss

    /** The boss rule: once per client tick, replaying ticks that were missed. */
    public static void bossTick(CindermawEntity boss) {
        int now = (int) boss.level().getGameTime();
        // A fresh boss gets no backlog; otherwise at most the last two missed ticks are replayed.
        int from = (boss.clientFxAge == Integer.MIN_VALUE) ? now : Math.max(boss.clientFxAge + 1, now - 2);
        // clientFxAge holds the last game time drawn, with Integer.MIN_VALUE meaning never drawn.
        // Example: last 97, now 100 gives frames 98, 99 and 100; last 90 still gives only 98 to
        // 100; last 100 makes from 101 so nothing runs, and a second call in the same tick draws
        // nothing.
        for (int t = from; t <= now; t++) {
            // Each replayed frame maps onto the attack age by the same offset back from now, so an
            // event tied to an exact age still fires when its tick was missed.
            bossTickAt(boss, (int) boss.attackAge(0.0F) - (now - t));
        }
        // Recorded after the loop so the next call starts after this tick.
        boss.clientFxAge = now;
    }

    /** One frame of the boss. {@code age} is the attack age it represents. */
    private static void bossTickAt(CindermawEntity boss, int age) {
        // The boss's own random is shared by every draw in the frame, so adding or reordering a
        // draw changes all later ones.
        RandomSource random = boss.getRandom();

        // Death overrides everything.
        if (boss.isDeadOrDying()) {
            // deathTime is shifted back by the same offset as the attack age, so replayed frames
            // hit the right death stage.
            deathTick(boss, random, boss.deathTime - ((int) boss.attackAge(0.0F) - age));
            return;
        }

        // Passive fire: vents and a hot body, now and then. Phase 2 runs hotter.
        int ambient = boss.isPhase2() ? 2 : 1;
        // ambient doubles the ember tries per vent and raises the smoke chance from 0.12 to 0.24
        // in phase 2.
        for (int v = 0; v < 3; v++) {
            Vec3 vent = bone(boss, CindermawEntity.BONE_VENT + v, boss.ventTop(v));
            for (int i = 0; i < ambient; i++) {
                if (random.nextFloat() < 0.6F) {
                    spawn(
                            ModParticles.EMBER.get(),
                            vent.add(spread(random, 0.3), 0.3, spread(random, 0.3)),
                            spread(random, 0.04),
                            0.08 + random.nextDouble() * 0.1,
                            spread(random, 0.04));
                }
            }
            if (random.nextFloat() < 0.12F * ambient) {
                spawn(ModParticles.CINDER_SMOKE.get(), vent.add(0.0, 0.6, 0.0),
                        spread(random, 0.02), 0.05, spread(random, 0.02));
            }
        }
        if (boss.isPhase2() && random.nextFloat() < 0.5F) {
            Vec3 body = boss.position().add(spread(random, 1.3), 0.6 + random.nextDouble() * 1.8,
                    spread(random, 1.3));
            spawn(ModParticles.EMBER.get(), body, spread(random, 0.03), 0.06, spread(random, 0.03));
        }

        CindermawAttack attack = boss.getAttack();
        // Between attacks only the passive fire above runs.
        if (attack == CindermawAttack.NONE) return;

        // Fallback positions come from boss.local, with the two hands mirrored in x; they are used
        // only when the bone entry is null.
        Vec3 furnace = bone(boss, CindermawEntity.BONE_FURNACE, boss.local(0.0, 1.36, 0.71));
        Vec3 handR = bone(boss, CindermawEntity.BONE_HAND_RIGHT, boss.local(-1.2, 0.3, 1.0));
        Vec3 handL = bone(boss, CindermawEntity.BONE_HAND_LEFT, boss.local(1.2, 0.3, 1.0));

        switch (attack) {
            case BREATH -> breathTick(boss, furnace, age, random);

            case SLAM -> {
                // Embers gather at the fists before impact.
                if (age >= 4 && age < 16) {
                    // Embers start anywhere in a ±1.2 cube around each fist with velocity 18% of
                    // the way to it, so they read as drawn into the fist.
                    for (Vec3 hand : new Vec3[] {handR, handL}) {
                        Vec3 from = hand.add(spread(random, 1.2), spread(random, 1.2), spread(random, 1.2));
                        Vec3 pull = hand.subtract(from).scale(0.18);
                        spawn(ModParticles.EMBER.get(), from, pull.x, pull.y, pull.z);
                        spawn(ModParticles.BLAZE_FLAME.get(), hand, spread(random, 0.03), 0.04,
                                spread(random, 0.03));
                    }
                }
            }

            case SWEEP -> {
                // The arms leave trails and each landing hammers the ground.
                Vec3 hand = null;
                double side = 0.0;
                // The right fist trails over ages 9 to 14 and the left over 22 to 27, each window
                // holding its landing age below (11 and 24); side flips the sideways fling.
                if (age >= 9 && age < 15) {
                    hand = handR;
                    side = 1.0;
                } else if (age >= 22 && age < 28) {
                    hand = handL;
                    side = -1.0;
                }
                if (hand != null) {
                    // Fling is sideways along boss.right() by side, plus a small forward part.
                    Vec3 fling = boss.right().scale(side * 0.35).add(boss.forward().scale(0.15));
                    for (int i = 0; i < 4; i++) {
                        // Flames and embers flung from the fist.
                        spawn(ModParticles.BLAZE_FLAME.get(),
                                hand.add(spread(random, 0.4), spread(random, 0.4), spread(random, 0.4)),
                                fling.x * 0.5, 0.03, fling.z * 0.5);
                        spawn(ModParticles.EMBER.get(), hand,
                                fling.x + spread(random, 0.15), 0.12 + random.nextDouble() * 0.15,
                                fling.z + spread(random, 0.15));
                    }
                }
                // Fires on the exact landing ages only; replay in bossTick keeps a missed tick
                // from dropping it.
                if (age == 11 || age == 24) {
                    Vec3 hit = age == 11 ? handR : handL;
                    spawn(ModParticles.HEAT_FLASH.get(), hit, 2.6, 0.0, 0.0);
                    debris(hit, 8, 0.30, random);
                    for (int i = 0; i < 6; i++) {
                        // Smoke sits at ground height (boss Y + 0.2) under the fist rather than at
                        // the fist's own height.
                        spawn(ModParticles.CINDER_SMOKE.get(),
                                new Vec3(hit.x, boss.getY() + 0.2, hit.z)
                                        .add(spread(random, 0.8), 0.0, spread(random, 0.8)),
                                spread(random, 0.08), 0.03, spread(random, 0.08));
                    }
                    shake(boss.position(), 0.75F, 12.0F);
                }
            }

            case LEAP -> {
                Vec3 feet = boss.position();
                if (age < 12 && random.nextFloat() < 0.6F) {
                    // Soot under the crouch.
                    spawn(ModParticles.CINDER_SMOKE.get(),
                            feet.add(spread(random, 1.6), 0.2, spread(random, 1.6)),
                            0.0, 0.02, 0.0);
                }
                // 18 puffs at 20° steps on a ring of radius 1.4, each moving outward at 0.25.
                if (age == 12) {
                    // A ring of smoke bursting out under the feet.
                    for (int i = 0; i < 18; i++) {
                        double angle = Math.PI * 2.0 * i / 18.0;
                        spawn(ModParticles.CINDER_SMOKE.get(),
                                feet.add(Math.cos(angle) * 1.4, 0.2, Math.sin(angle) * 1.4),
                                Math.cos(angle) * 0.25, 0.03, Math.sin(angle) * 0.25);
                    }
                    debris(feet, 10, 0.30, random);
                    shake(feet, 0.6F, 14.0F);
                }
                // Runs from age 13 for as long as the attack lasts.
                if (age > 12) {
                    // The trail of heat that falls from it.
                    Vec3 body = boss.position().add(0.0, 1.6, 0.0);
                    for (int i = 0; i < 4; i++) {
                        spawn(ModParticles.BLAZE_FLAME.get(),
                                body.add(spread(random, 1.2), spread(random, 1.0), spread(random, 1.2)),
                                0.0, -0.05, 0.0);
                    }
                    spawn(ModParticles.CINDER_SMOKE.get(), body, 0.0, 0.0, 0.0);
                }
            }

            case BARRAGE -> {
                // Three eruptions 12 ticks apart from every vent at once; each vent's fountain is
                // 12 flames plus 7 embers.
                if (age == 12 || age == 24 || age == 36) {
                    for (int v = 0; v < 3; v++) {
                        Vec3 vent = bone(boss, CindermawEntity.BONE_VENT + v, boss.ventTop(v));
                        spawn(ModParticles.HEAT_FLASH.get(), vent.add(0.0, 0.4, 0.0), 2.2, 0.0, 0.0);
                        fountain(vent.add(0.0, 0.2, 0.0), 12, 0.75, random);
                        for (int i = 0; i < 5; i++) {
                            spawn(ModParticles.CINDER_SMOKE.get(), vent.add(0.0, 0.8, 0.0),
                                    spread(random, 0.08), 0.18 + random.nextDouble() * 0.12,
                                    spread(random, 0.08));
                        }
                    }
                    shake(boss.position(), 0.45F, 14.0F);
                } else if (age < 40) {
                    // Covers every other age below 40, both before and between the eruptions; from
                    // age 40 nothing is drawn.
                    for (int v = 0; v < 3; v++) {
                        Vec3 vent = bone(boss, CindermawEntity.BONE_VENT + v, boss.ventTop(v));
                        spawn(ModParticles.BLAZE_FLAME.get(), vent.add(0.0, 0.2, 0.0),
                                spread(random, 0.03), 0.18, spread(random, 0.03));
                    }
                }
            }

            case NOVA -> {
                if (age < 22) {
                    // The core gathers.
                    for (int i = 0; i < 4; i++) {
                        // Same converging trick as the slam, over a wider box (±3.5 across, ±2
                        // vertically) with a slower pull of 12%.
                        Vec3 from = furnace.add(spread(random, 3.5), spread(random, 2.0), spread(random, 3.5));
                        Vec3 pull = furnace.subtract(from).scale(0.12);
                        spawn(ModParticles.EMBER.get(), from, pull.x, pull.y, pull.z);
                    }
                }
                if (age == 22) {
                    // The bloom.
                    spawn(ModParticles.HEAT_FLASH.get(), furnace, 4.0, 0.0, 0.0);
                    // 40 embers outward at 40% to 100% of 0.60 with 0.10 extra lift.
                    burst(ModParticles.EMBER.get(), furnace, 40, 0.60, 0.10, random);
                }
            }

            case ROAR -> {
                // Flame builds, then the flash, then the shock.
                if (age < 26) {
                    // Called every tick of the build-up; because shake() keeps the maximum, this
                    // holds a low rumble that the stronger hit below overrides.
                    shake(boss.position(), 0.25F, 18.0F);
                    for (int v = 0; v < 3; v++) {
                        Vec3 vent = bone(boss, CindermawEntity.BONE_VENT + v, boss.ventTop(v));
                        fountain(vent, 2, 0.50, random);
                    }
                }
                if (age == 26) {
                    spawn(ModParticles.HEAT_FLASH.get(), furnace, 5.0, 0.0, 0.0);
                    burst(ModParticles.EMBER.get(), furnace, 70, 0.90, 0.15, random);
                    burst(ModParticles.BLAZE_FLAME.get(), furnace, 30, 0.50, 0.05, random);
                    // 1.2 overrides the 0.25 rumble and reaches out to 22 blocks.
                    shake(boss.position(), 1.2F, 22.0F);
                }
            }
        }
    }

    /** Embers gathering at the furnace, then a torrent rushing out of it. */
    private static void breathTick(CindermawEntity boss, Vec3 furnace, int age, RandomSource random) {
        // Gather covers ages 4 to 13, ending just as the stream starts at 14.
        if (age >= 4 && age < 14) {
            // Gather: embers drawn into the mouth.
            for (int i = 0; i < 3; i++) {
                // Sources sit 1.5 ahead of the furnace, so embers flow back into it.
                Vec3 from = furnace.add(spread(random, 1.8), spread(random, 1.5), spread(random, 1.8))
                        .add(boss.forward().scale(1.5));
                Vec3 pull = furnace.subtract(from).scale(0.2);
                spawn(ModParticles.EMBER.get(), from, pull.x, pull.y, pull.z);
            }
        }
        // The stream covers ages 14 to 50 inclusive.
        if (age < 14 || age > 50) return;

        double pitch = Math.toRadians(-7.0);
        Vec3 forward = boss.forward();
        // Tilts the forward heading 7° down: y becomes sin(−7°) ≈ −0.122 and the horizontal parts
        // are scaled by cos(7°) ≈ 0.993.
        Vec3 dir = new Vec3(forward.x * Math.cos(pitch), Math.sin(pitch), forward.z * Math.cos(pitch));
        // Particles start half a block out along the stream.
        Vec3 mouth = furnace.add(dir.scale(0.5));

        // Layers moving at different speeds, so it reads as a torrent rather than
        // one moving shape.
        for (int i = 0; i < 7; i++) {
            double speed = 0.55 + random.nextDouble() * 0.35;
            // Speeds of 0.55 to 0.90 along the stream with small sideways jitter.
            Vec3 v = dir.scale(speed).add(spread(random, 0.12), spread(random, 0.08), spread(random, 0.12));
            spawn(ModParticles.BLAZE_FLAME.get(), mouth, v.x, v.y, v.z);
        }
        for (int i = 0; i < 4; i++) {
            Vec3 v = dir.scale(0.7 + random.nextDouble() * 0.5)
                    .add(spread(random, 0.2), spread(random, 0.15), spread(random, 0.2));
            spawn(ModParticles.EMBER.get(), mouth, v.x, v.y, v.z);
        }
        if (random.nextFloat() < 0.5F) {
            // Smoke drifting further out along the stream.
            Vec3 far = mouth.add(dir.scale(5.0 + random.nextDouble() * 3.0));
            spawn(ModParticles.CINDER_SMOKE.get(), far, dir.x * 0.1, 0.06, dir.z * 0.1);
        }
        // Light pulses on every fourth age of the stream, 16, 20 … 48, nine in all.
        if (age % 4 == 0) shake(boss.position(), 0.15F, 12.0F);
    }

    /** Smoke, embers, and staged collapse eruptions. */
    private static void deathTick(CindermawEntity boss, RandomSource random, int time) {
        Vec3 body = boss.position().add(0.0, 1.4, 0.0);
        // The fallback furnace height here is 1.0, lower than the 1.36 used while alive.
        Vec3 furnace = bone(boss, CindermawEntity.BONE_FURNACE, boss.local(0.0, 1.0, 0.71));

        // Everything still smolders: heavy smoke, dying embers.
        for (int i = 0; i < 2; i++) {
            spawn(ModParticles.CINDER_SMOKE.get(),
                    body.add(spread(random, 1.4), spread(random, 1.0), spread(random, 1.4)),
                    0.0, 0.04, 0.0);
            spawn(ModParticles.EMBER.get(),
                    body.add(spread(random, 1.4), spread(random, 1.0), spread(random, 1.4)),
                    spread(random, 0.05), 0.10, spread(random, 0.05));
        }

        // The two collapse eruptions.
        if (time == 20 || time == 38) {
            // Eruptions at death times 20 and 38 and the finale at 58 each fire on exactly one
            // frame.
            debris(boss.position().add(0.0, 0.5, 0.0), 16, 0.35, random);
            shake(boss.position(), 0.6F, 16.0F);
        }
        if (time == 58) {
            // The last heat.
            spawn(ModParticles.HEAT_FLASH.get(), furnace, 6.0, 0.0, 0.0);
            burst(ModParticles.EMBER.get(), furnace, 90, 1.00, 0.20, random);
            burst(ModParticles.BLAZE_FLAME.get(), furnace, 40, 0.60, 0.10, random);
            burst(ModParticles.CINDER_SMOKE.get(), body, 30, 0.30, 0.05, random);
            debris(boss.position().add(0.0, 0.6, 0.0), 30, 0.50, random);
            shake(boss.position(), 1.4F, 24.0F);
        }
    }

    // the hazards

    /** The magma rule: once per client tick, replaying a short window the tick missed. */
    public static void effectTick(MagmaEffect effect) {
        // Unlike the boss, the effect's own age is used directly as the frame number.
        int now = (int) effect.age(0.0F);
        // A fresh effect replays up to 3 earlier ages but none below 0, so an effect first seen at
        // age 2 still draws its age-0 impact.
        int from = Math.max(0, now - 3);
        // Later calls resume after the last drawn age, still at most 3 back: last 5, now 12 gives
        // ages 9 to 12.
        if (effect.clientFxAge != Integer.MIN_VALUE) from = Math.max(effect.clientFxAge + 1, now - 3);
        for (int age = from; age <= now; age++) effectTickAt(effect, age);
        effect.clientFxAge = now;
    }

    /** One frame of a hazard. Geometry comes from {@link MagmaEffect}. */
    private static void effectTickAt(MagmaEffect effect, int age) {
        // Draws come from the level's random, not one owned by the effect.
        RandomSource random = effect.level().getRandom();
        Vec3 center = effect.position();
        // Each kind reads its parameters from this tag by key; a missing key reads as 0, which
        // makes most loops below draw nothing.
        CompoundTag d = effect.data();

        switch (effect.kind()) {
            case MagmaEffect.SHOCKWAVE -> {
                float radius = d.getFloat("R").orElse(0.0F);
                if (age == 0) {
                    // Landing impact.
                    spawn(ModParticles.HEAT_FLASH.get(), center.add(0.0, 0.4, 0.0), radius * 0.7, 0.0, 0.0);
                    // Counts and speeds scale with the radius: R = 3 gives 18 debris at 0.27, 30
                    // embers at 0.36, and a shake of 0.77 within 18 blocks.
                    debris(center, (int) (radius * 6.0F), radius * 0.09, random);
                    burst(ModParticles.EMBER.get(), center.add(0.0, 0.3, 0.0),
                            (int) (radius * 10.0F), radius * 0.12, 0.25, random);
                    shake(center, 0.35F + radius * 0.14F, radius * 4.0F + 6.0F);
                }
                if (age < 10) {
                    // The edge spreading outward while the pool forms.
                    float r = radius * Math.min(1.0F, (age + 1) / 9.0F);
                    // The ring grows over nine steps, r = R·(age+1)/9, reaching R at age 8.
                    // Example: R = 3, age 2 gives r = 1.0 and 5 puffs.
                    int count = (int) (r * 3.0F) + 2;
                    for (int i = 0; i < count; i++) {
                        double angle = random.nextDouble() * Math.PI * 2.0;
                        Vec3 at = center.add(Math.cos(angle) * r, 0.15, Math.sin(angle) * r);
                        spawn(ModParticles.CINDER_SMOKE.get(), at,
                                Math.cos(angle) * 0.08, 0.04, Math.sin(angle) * 0.08);
                        // Style 1 adds a flame beside each smoke puff.
                        if (d.getIntOr("Style", 0) == 1) {
                            spawn(ModParticles.BLAZE_FLAME.get(), at,
                                    Math.cos(angle) * 0.10, 0.05, Math.sin(angle) * 0.10);
                        }
                    }
                }
            }

            case MagmaEffect.FISSURE -> {
                int lines = d.getIntOr("Lines", 0);
                int segments = d.getIntOr("Segments", 0);
                // Ground offsets are stored flat, line by line, at index line × segments + k.
                for (int line = 0; line < lines; line++) {
                    for (int k = 0; k < segments; k++) {
                        // No ground offset here: the rest of this line is skipped.
                        float dy = effect.groundOffset(line * segments + k);
                        if (Float.isNaN(dy)) break;
                        Vec3 point = center.add(effect.fissurePoint(line, k)).add(0.0, dy, 0.0);
                        int erupt = MagmaEffect.fissureEruptAge(k);
                        // Opening ages spread the segments over the first ten ages: with 8
                        // segments, k = 5 opens at (int) 6.25 = 6.
                        if (age == (int) (k * 10.0F / segments)) {
                            // The line opening, one segment at a time along its length.
                            spawn(ModParticles.EMBER.get(), point.add(0.0, 0.1, 0.0),
                                    spread(random, 0.05), 0.12, spread(random, 0.05));
                        }
                        if (age == erupt) {
                            fountain(point, 7, 0.55, random);
                            debris(point, 2, 0.12, random);
                            spawn(ModParticles.CINDER_SMOKE.get(), point.add(0.0, 0.6, 0.0),
                                    0.0, 0.08, 0.0);
                        } else if (age > erupt && age < erupt + 8) {
                            // After eruption each segment keeps a rising flame for seven more
                            // ages.
                            spawn(ModParticles.BLAZE_FLAME.get(),
                                    point.add(spread(random, 0.3), 0.2, spread(random, 0.3)),
                                    0.0, 0.22, 0.0);
                        }
                    }
                }
                // One shake for the whole fissure, at segment 0's eruption age.
                if (age == MagmaEffect.fissureEruptAge(0)) shake(center, 0.5F, 16.0F);
            }

            case MagmaEffect.GEYSERS -> {
                int delay = d.getIntOr("Delay", 0);
                // Count is re-read on each pass but the bound stays the same.
                for (int i = 0; i < d.getIntOr("Count", 0); i++) {
                    float dy = effect.groundOffset(i);
                    // Unlike the fissure, a missing offset skips only this geyser.
                    if (Float.isNaN(dy)) continue;
                    Vec3 point = center.add(effect.geyserPoint(i)).add(0.0, dy, 0.0);
                    if (age < delay && random.nextFloat() < 0.5F) {
                        // Pressure read: embers at the vents before the eruption.
                        spawn(ModParticles.EMBER.get(), point.add(spread(random, 0.5), 0.1, spread(random, 0.5)),
                                0.0, 0.10, 0.0);
                    }
                    if (age == delay) {
                        spawn(ModParticles.HEAT_FLASH.get(), point.add(0.0, 0.5, 0.0), 1.8, 0.0, 0.0);
                        // 14 flames and 8 embers at eruption, then 2 flames and 2 embers per age
                        // for the 13 ages after.
                        fountain(point, 14, 0.90, random);
                        debris(point, 4, 0.15, random);
                    } else if (age > delay && age < delay + 14) {
                        fountain(point, 2, 0.75, random);
                    }
                }
                // One shake for all geysers, since they share the delay.
                if (age == delay) shake(center, 0.7F, 18.0F);
            }

            case MagmaEffect.POOL -> {
                float radius = d.getFloat("R").orElse(0.0F);
                // Spawning stops 15 ages before the effect's life ends.
                if (age < effect.life() - 15) {
                    // Embers, flame and a drift of smoke.
                    double angle = random.nextDouble() * Math.PI * 2.0;
                    // Distance is drawn uniformly rather than by area, so points cluster toward
                    // the centre; the 0.9 factor keeps them inside the edge.
                    double r = random.nextDouble() * radius * 0.9;
                    Vec3 at = center.add(Math.cos(angle) * r, 0.1, Math.sin(angle) * r);
                    if (random.nextFloat() < 0.5F) {
                        spawn(ModParticles.EMBER.get(), at, 0.0, 0.10 + random.nextDouble() * 0.10, 0.0);
                    }
                    if (random.nextFloat() < 0.25F) {
                        spawn(ModParticles.BLAZE_FLAME.get(), at, 0.0, 0.06, 0.0);
                    }
                    if (random.nextFloat() < 0.08F) {
                        spawn(ModParticles.CINDER_SMOKE.get(), at.add(0.0, 0.3, 0.0), 0.0, 0.03, 0.0);
                    }
                }
            }

            case MagmaEffect.NOVA -> {
                float radius = effect.novaRadius(age);
                // Once the ring has passed R nothing more is drawn; the break leaves the switch.
                if (radius > d.getFloat("R").orElse(0.0F)) break; // spent
                if (age == 0) {
                    // The shock sets off.
                    shake(center, 1.0F, 20.0F);
                }
                // Density scales with the ring: radius 5 gives 15 flame spawns per age.
                int count = (int) (radius * 2.2F) + 4;
                for (int i = 0; i < count; i++) {
                    double angle = random.nextDouble() * Math.PI * 2.0;
                    Vec3 at = center.add(Math.cos(angle) * radius, 0.1, Math.sin(angle) * radius);
                    spawn(ModParticles.BLAZE_FLAME.get(), at,
                            Math.cos(angle) * 0.05, 0.12 + random.nextDouble() * 0.08, Math.sin(angle) * 0.05);
                    if (random.nextFloat() < 0.4F) {
                        spawn(ModParticles.EMBER.get(), at,
                                Math.cos(angle) * 0.12, 0.20, Math.sin(angle) * 0.12);
                    }
                }
            }
        }
    }

    // the bombs

    /** The bomb rule: once per client tick in flight, one explosion on impact. */
    public static void bombTick(LavaBomb bomb) {
        // Bombs have no replay: the trail adds one set of particles per call.
        RandomSource random = bomb.level().getRandom();

        if (!bomb.impacted()) {
            // The trail.
            Vec3 at = bomb.position();
            spawn(ModParticles.CINDER_SMOKE.get(), at, spread(random, 0.02), 0.02, spread(random, 0.02));
            spawn(ModParticles.BLAZE_FLAME.get(),
                    at.add(spread(random, 0.15), spread(random, 0.15), spread(random, 0.15)),
                    0.0, 0.0, 0.0);
            spawn(ModParticles.EMBER.get(), at, spread(random, 0.08), spread(random, 0.08), spread(random, 0.08));
            return;
        }
        // clientImpactDone makes the explosion fire only once per bomb, even when this keeps being
        // called after impact.
        if (bomb.clientImpactDone) return;
        bomb.clientImpactDone = true;

        // The impact: heat flash, debris, embers, flame and smoke.
        Vec3 at = bomb.landing().add(0.0, 0.2, 0.0);
        // Everything is centred on the landing point plus 0.2, not on the bomb's current position.
        spawn(ModParticles.HEAT_FLASH.get(), at.add(0.0, 0.3, 0.0), 2.6, 0.0, 0.0);
        debris(at, 12, 0.22, random);
        burst(ModParticles.EMBER.get(), at, 24, 0.45, 0.25, random);
        burst(ModParticles.BLAZE_FLAME.get(), at, 12, 0.25, 0.12, random);
        for (int i = 0; i < 6; i++) {
            spawn(ModParticles.CINDER_SMOKE.get(),
                    at.add(spread(random, 0.8), 0.3, spread(random, 0.8)),
                    spread(random, 0.05), 0.08, spread(random, 0.05));
        }
        shake(at, 0.4F, 12.0F);
    }
}
