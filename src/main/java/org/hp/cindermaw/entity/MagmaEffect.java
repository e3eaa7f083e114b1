package org.hp.cindermaw.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.hp.cindermaw.ModEntities;
import org.hp.cindermaw.client.CinderFx;

/**
 * A server-timed magma attack: lava erupting along a fissure line, geysers around a point,
 * a molten pool, an expanding ring. The caster places one and the effect does the work on
 * the server: sampling the ground under each waveform point, and striking anyone the effect
 * reaches on the tick it reaches them.
 *
 * Everything is read from a data tag synced to watching clients, with the start tick stored
 * as a value rather than a countdown. The client records the age at which its particles last
 * ran in clientFxAge.
 */
public final class MagmaEffect extends Projectile {

    // Kinds. Each renders and hurts differently; the geometry lives in the data, not here.
    public static final int SHOCKWAVE = 1, FISSURE = 2, GEYSERS = 3, POOL = 4,
            NOVA = 5;

    /** ground offset sentinel: no ground was found under the waveform point */
    public static final int NO_GROUND = -9999;
    /** spacing of fissure waveform points, in blocks */
    public static final float SEGMENT = 1f;

    private static final EntityDataAccessor<CompoundTag> DATA = SynchedEntityData
            .defineId(MagmaEffect.class, SyncedTag.COMPOUND);

    /** server-tick damage ledger — every strike is once-per-entity */
    private final Set<Integer> struck = new HashSet<>();
    /** client-side: the age at which this effect's particle emission last ran;
     *  Integer.MIN_VALUE until it first does. */
    public int clientFxAge = Integer.MIN_VALUE;

    public MagmaEffect(final EntityType<? extends MagmaEffect> type,
            final Level level) {
        super(type, level);
        // The effect stays where it was placed, with no gravity and no collision.
        setNoGravity(true);
        noPhysics = true;
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder b) {
        b.define(DATA, new CompoundTag());
    }

    public CompoundTag data() { return entityData.get(DATA); }

    public boolean ready() { return !data().isEmpty(); }

    public int kind() { return data().getIntOr("Kind", 0); }

    /** age since the effect started, with partial-tick precision for smooth client rendering */
    public float age(final float partial) {
        // Start is the truncated game time, so age is measured from the tick the spawner ran.
        // Start is 0 if the tag has not arrived.
        return (int) level().getGameTime() - data().getIntOr("Start", 0) + partial;
    }

    public int life() { return data().getIntOr("Life", 0); }

    /** ground offset (blocks, same frame as the effect's feet) at sample i, or NaN over a drop */
    public float groundOffset(final int i) {
        // Without an H array every sample reads as a drop, so nothing erupts.
        final int[] heights = data().getIntArray("H").orElseGet(() -> new int[0]);
        if (i < 0 || i >= heights.length || heights[i] == NO_GROUND) return Float.NaN;
        return heights[i] / 16f;
    }

    /** horizontal position of fissure waveform point k along line i, local to the effect */
    public Vec3 fissurePoint(final int i, final int k) {
        final CompoundTag d = data();
        final int lines = d.getIntOr("Lines", 0);
        final float spread = d.getFloat("Spread").orElse(0f);
        float rot = 0;
        // Spread is stored as 18 per extra line, so this works out to the same bearing the
        // sampling loop uses: -9(lines-1) + 18i. For example, lines=3 gives -18, 0 and +18
        // degrees. If either formula changes alone, the sampled heights stop matching where the
        // lava appears and strikes.
        if (lines > 1) rot = -spread * .5f + spread * i / (lines - 1);
        final float yaw = (d.getFloat("Yaw").orElse(0f) + rot) * Mth.DEG_TO_RAD;
        final float dist = .8f + k * SEGMENT;
        return new Vec3(-Mth.sin(yaw) * dist, 0, Mth.cos(yaw) * dist);
    }

    /** age at which waveform point k erupts */
    public static int fissureEruptAge(final int segment) {
        // Integer division staggers the points unevenly: k=0,1,2,3 erupt at 12,13,15,16. Every
        // point still gets its own tick. Each point is checked by exact equality with age, so a
        // tick that does not run skips that point's eruption.
        return 12 + segment * 3 / 2;
    }

    /** horizontal position of geyser i around the ring, local to the effect */
    public Vec3 geyserPoint(final int i) {
        final CompoundTag d = data();
        // With Count 0 the division gives NaN, though the callers loop zero times in that case.
        final float a = (float) (i * Math.PI * 2 / d.getIntOr("Count", 0))
                + d.getFloat("Phase").orElse(0f);
        final float r = d.getFloat("R").orElse(0f);
        return new Vec3(Mth.cos(a) * r, 0, Mth.sin(a) * r);
    }

    /** the nova front's radius at an age */
    public float novaRadius(final float age) { return 1 + age * .38f; }

    // --- construction: the static spawners are how casters place these ---

    private static MagmaEffect spawn(final LivingEntity owner, final Vec3 at,
            final CompoundTag d, final int life) {
        final MagmaEffect fx = ModEntities.MAGMA_EFFECT.get()
                .create(owner.level(), EntitySpawnReason.TRIGGERED);
        // The effect is not placed when the entity type cannot be created. Callers ignore the
        // return value.
        if (fx == null) return null;
        fx.setOwner(owner);
        fx.setPos(at.x, at.y, at.z);
        // Every key goes into the tag before it is set on DATA, because the set tag is what
        // watching clients receive.
        d.putInt("Start", (int) owner.level().getGameTime());
        d.putInt("Life", life);
        fx.entityData.set(DATA, d);
        owner.level().addFreshEntity(fx);
        return fx;
    }

    /** first solid surface hit by a downward clip from 2.5 above to 4 below a point, as an offset in sixteenths */
    private static int sampleGround(final LivingEntity owner, final Vec3 at) {
        final BlockHitResult r = owner.level().clip(new ClipContext(
                at.add(0, 2.5, 0), at.add(0, -4, 0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
        if (r.getType() == HitResult.Type.MISS) return NO_GROUND;
        // A hit half a block below the point gives -8. groundOffset divides by 16 to get blocks
        // again.
        return Math.round((float) (r.getLocation().y - at.y) * 16);
    }

    /** an expanding scorch ring */
    public static void shockwave(final LivingEntity owner, final Vec3 at,
            final float maxRadius, final int style) {
        final CompoundTag d = new CompoundTag();
        d.putInt("Kind", SHOCKWAVE);
        d.putFloat("R", maxRadius);
        d.putInt("Style", style);
        spawn(owner, at, d, 26);
    }

    /** lines of lava welling up from the ground along a bearing */
    public static void fissure(final CindermawEntity owner, final Vec3 at,
            final float yawDeg, final int lines, final float length) {
        fissure(owner, at, yawDeg, lines, length, owner.attackDamage() * .55f);
    }

    /** overload with an explicit damage value, for any living caster */
    public static void fissure(final LivingEntity owner, final Vec3 at,
            final float yawDeg, final int lines, final float length, final float damage) {
        final CompoundTag d = new CompoundTag();
        d.putFloat("Damage", damage);
        d.putInt("Kind", FISSURE);
        d.putFloat("Yaw", yawDeg);
        d.putInt("Lines", lines);
        d.putFloat("Spread", 18 * (lines - 1));
        // Truncated: a length of 7.9 gives 7 points.
        final int segments = (int) (length / SEGMENT);
        d.putInt("Segments", segments);
        // Each waveform point is clipped downward from above, so lava lands ON the
        // ground. A clip that misses is a DROP: everything past it in the line is
        // sentineled out, so the line does not continue over the gap.
        final int[] heights = new int[lines * segments];
        for (int i = 0; i < lines; i++)
            for (int k = 0, broke = 0; k < segments; k++) {
                final int slot = i * segments + k;
                // broke is declared in the inner loop, so it resets for each line. A drop cuts off
                // only the rest of its own line.
                if (broke != 0) { heights[slot] = NO_GROUND; continue; }
                // Must stay equal to the rotation in fissurePoint, which rebuilds it from Yaw and
                // Spread.
                final float rot = (yawDeg - 9 * (lines - 1) + 18 * i) * Mth.DEG_TO_RAD;
                final float dist = .8f + k * SEGMENT;
                final Vec3 pt = at.add(-Mth.sin(rot) * dist, 0, Mth.cos(rot) * dist);
                heights[slot] = sampleGround(owner, pt);
                // an offset of more than two blocks also ends the line
                if (heights[slot] == NO_GROUND || Math.abs(heights[slot]) > 32) {
                    heights[slot] = NO_GROUND;
                    broke = 1;
                }
            }
        d.putIntArray("H", heights);
        // life covers the last eruption plus time to be seen
        spawn(owner, at, d, fissureEruptAge(segments) + 18);
    }

    /** geysers erupting together in a ring around a point after a delay — lifted and scorched */
    public static void geyserRing(final CindermawEntity owner, final Vec3 at,
            final float r, final int count, final int delay) {
        final CompoundTag d = new CompoundTag();
        d.putInt("Kind", GEYSERS);
        d.putFloat("R", r);
        d.putInt("Count", count);
        d.putInt("Delay", delay);
        // Phase is written before the loop, and the loop reads it back from the tag. The sampled
        // angles then use the same stored float that geyserPoint uses later.
        d.putFloat("Phase", owner.getRandom().nextFloat() * 6.28f);
        final int[] heights = new int[count];
        for (int i = 0; i < count; i++) {
            final float a = (float) (i * Math.PI * 2 / count)
                    + d.getFloat("Phase").orElse(0f);
            heights[i] = sampleGround(owner, at.add(
                    Mth.cos(a) * r, 0, Mth.sin(a) * r));
        }
        d.putIntArray("H", heights);
        // Every geyser erupts on the one Delay tick. The extra 24 ticks keep the effect visible
        // afterwards.
        spawn(owner, at, d, delay + 24);
    }

    /** a wide molten pool parked at a spot: anyone in it burns, repeatedly, for ~4 seconds */
    public static void pool(final CindermawEntity owner, final Vec3 at, final float r) {
        final CompoundTag d = new CompoundTag();
        d.putInt("Kind", POOL);
        d.putFloat("R", r);
        spawn(owner, at, d, 80);
    }

    /** an expanding ring. Life is derived from the distance the front has to cross. */
    public static void nova(final CindermawEntity owner, final Vec3 at,
            final float maxRadius) {
        final CompoundTag d = new CompoundTag();
        d.putInt("Kind", NOVA);
        d.putFloat("R", maxRadius);
        // novaRadius inverted, plus a short tail
        spawn(owner, at, d, (int) ((maxRadius - 1) / .38f) + 10);
    }

    // --- the server tick: everything that can hurt happens here ---

    @Override
    public void tick() {
        super.tick();
        // keep the effect from moving
        setDeltaMovement(Vec3.ZERO);
        if (level().isClientSide()) {
            if (ready())
                CinderFx.effectTick(this);
            return;
        }
        // A server-side effect without data has nothing to do and is removed at once. The client
        // only waits for the tag.
        if (!ready()) { discard(); return; }
        final int age = (int) age(0);
        // age equal to life still ticks. Removal happens on the tick after.
        if (age > life()) { discard(); return; }
        // With no living owner, the effect does nothing, but it still expires by age.
        if (!(getOwner() instanceof LivingEntity caster)) return;
        // Fissure accepts any living caster. The other kinds act only for a CindermawEntity caster
        // and otherwise sit harmless until life runs out.
        if (kind() == FISSURE) { tickFissure(caster, age); return; }
        if (!(caster instanceof CindermawEntity owner)) return;
        switch (kind()) {
            case GEYSERS -> tickGeysers(owner, age);
            case POOL -> tickPool(owner, age);
            case NOVA -> tickNova(owner, age);
            default -> {}
        }
    }

    /** each waveform point erupts at its own instant, striking whoever stands on it */
    private void tickFissure(final LivingEntity owner, final int age) {
        final CompoundTag d = data();
        final int lines = d.getIntOr("Lines", 0);
        final int segments = d.getIntOr("Segments", 0);
        for (int i = 0; i < lines; i++)
            for (int k = 0; k < segments; k++) {
                if (fissureEruptAge(k) != age) continue;
                final float gy = groundOffset(i * segments + k);
                if (Float.isNaN(gy)) continue; // drop: no flame, and no harm either
                final Vec3 at = position().add(fissurePoint(i, k)).add(0, gy, 0);
                // struck is shared by every point and line. An entity hit once by this fissure is
                // not hit again as later points erupt.
                strike(owner, at, 1.0, 2.6, d.getFloat("Damage").orElse(0f), 4, .75);
                // Only every third point plays a sound, which keeps long lines from stacking pops.
                if (k % 3 == 0)
                    level().playSound(null, at.x, at.y, at.z, SoundEvents.LAVA_POP,
                            SoundSource.HOSTILE, 1.4f, .6f);
            }
    }

    private void tickGeysers(final CindermawEntity owner, final int age) {
        final CompoundTag d = data();
        if (age != d.getIntOr("Delay", 0)) return;
        for (int i = 0; i < d.getIntOr("Count", 0); i++) {
            final float gy = groundOffset(i);
            if (Float.isNaN(gy)) continue; // a geyser over a drop finds nothing to erupt from
            final Vec3 at = position().add(geyserPoint(i)).add(0, gy, 0);
            strike(owner, at, 1.2, 3.2, owner.attackDamage() * .75f, 4, .95);
        }
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.GENERIC_EXPLODE,
                SoundSource.HOSTILE, 2f, .9f);
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.LAVA_POP,
                SoundSource.HOSTILE, 2f, .5f);
    }

    /** magma in the pool: re-ignition + trickle damage for anyone standing in it, every 10 ticks */
    private void tickPool(final CindermawEntity owner, final int age) {
        // With life 80, pulses land at ages 5, 15 … 65, seven in all. The last 10 ticks give no
        // pulse.
        if (age % 10 != 5 || age > life() - 10) return;
        final float r = data().getFloat("R").orElse(0f);
        for (final LivingEntity e : level().getEntitiesOfClass(LivingEntity.class,
                new AABB(position(), position()).inflate(r, 1, r))) {
            final Vec3 off = e.position().subtract(position());
            if (!owner.canHarm(e)) continue;
            if (off.horizontalDistance() > r) continue;
            // the pool is a floor plane: foot height only
            if (off.y < -.6 || off.y > .8) continue;
            // Without this, the hurt cooldown would swallow pulses. The pool never checks the
            // struck ledger, so it can hit the same entity again.
            e.invulnerableTime = 0; // clear the hurt cooldown so each pulse lands
            if (e.hurtOrSimulate(damageSources().mobProjectile(this, owner),
                    owner.attackDamage() * .12f))
                e.setRemainingFireTicks(60);
        }
    }

    /** the front crossing is the whole damage event: every entity it crosses takes one hit, once.
     *  Tied to the front and height-clamped. */
    private void tickNova(final CindermawEntity owner, final int age) {
        final float front = novaRadius(age);
        if (front > data().getFloat("R").orElse(0f)) return;
        for (final LivingEntity e : level().getEntitiesOfClass(LivingEntity.class,
                new AABB(position(), position()).inflate(front + 1, 3, front + 1))) {
            final Vec3 off = e.position().subtract(position());
            final double hd = off.horizontalDistance();
            if (struck.contains(e.getId()) || !owner.canHarm(e)) continue;
            // The band is 1.1 blocks wide and the front moves .38 a tick, so an entity standing
            // still is inside it for at least two ticks. The struck ledger keeps that to one hit.
            if (hd < front - .8 || hd > front + .3) continue; // crossing band around the front
            if (off.y > .9 || off.y < -2) continue;           // height band of the ring
            struck.add(e.getId());
            if (e.hurtOrSimulate(damageSources().mobProjectile(this, owner),
                    owner.attackDamage() * .8f)) {
                e.setRemainingFireTicks(80);
                CindermawEntity.shove(e, off, .8, .3);
            }
        }
    }

    /** the one targeting rule for every effect strike: the boss decides via canHarm; any other
     *  caster spares itself, the dead, its allies and its own tames */
    private static boolean harms(final LivingEntity owner, final LivingEntity e) {
        // The boss's own canHarm rule replaces the default check entirely.
        if (owner instanceof CindermawEntity boss) return boss.canHarm(e);
        return e != owner && e.isAlive() && !owner.isAlliedTo(e)
                && !(e instanceof TamableAnimal t
                        && t.isOwnedBy(owner));
    }

    /** strike everything near a point: once each, burning, lifted upward */
    private void strike(final LivingEntity owner, final Vec3 at, final double radius,
            final double height, final float damage, final int fire, final double lift) {
        for (final LivingEntity e : level().getEntitiesOfClass(LivingEntity.class,
                new AABB(at, at).inflate(radius + .5, height, radius + .5))) {
            final Vec3 off = e.position().subtract(at);
            if (struck.contains(e.getId()) || !harms(owner, e)) continue;
            // Half the entity's width is added, so a wide body touching the column is hit even if
            // its centre lies outside.
            if (off.horizontalDistance() > radius + e.getBbWidth() * .5) continue;
            // The -.6 floor lets entities a little below the sampled ground still be hit.
            if (off.y < -.6 || off.y > height) continue;
            struck.add(e.getId());
            if (e.hurtOrSimulate(damageSources().mobProjectile(this, owner), damage)) {
                e.setRemainingFireTicks(fire * 20);
                e.setDeltaMovement(e.getDeltaMovement().add(0, lift, 0));
                // Marks the velocity change so the lift reaches the client.
                e.hurtMarked = true;
            }
        }
    }

    @Override protected void addAdditionalSaveData(final ValueOutput out) {}
    @Override protected void readAdditionalSaveData(final ValueInput in) {}
    /**
     * Effects are never written to disk. A reload drops them mid-attack, along with their struck
     * ledger.
     */
    @Override public boolean shouldBeSaved() { return false; }

    // Renders within 96 blocks of the viewer.
    @Override
    public boolean shouldRenderAtSqrDistance(final double d) { return d < 96 * 96; }
}
