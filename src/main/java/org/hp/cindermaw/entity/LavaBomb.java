/*
 * Moves a projectile along a parabolic arc between two points kept in one synced compound tag,
 * then turns it into a brief impact marker. launch fills the tag with the start and end points,
 * the start tick and the duration. Each tick samples the curve one tick ahead. On the server it
 * also ray-clips that step and calls explode on a block hit or once flight time runs out. explode
 * marks the hit, damages nearby targets and leaves a magma pool, and tick discards the bomb LINGER
 * ticks later. Clients read the same tag and pass their effects to CinderFx each tick.
 */
package org.hp.cindermaw.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.hp.cindermaw.client.CinderFx;

/**
 * A flying magma ball: launched in an arc, lands as a MagmaEffect pool on impact, or
 * detonates early against solid blocks.  All flight state is synced data decided on the
 * server; the client samples the curve and runs its effects through CinderFx.
 */
public final class LavaBomb extends Projectile {
    /**
     * The whole flight state lives in this tag, which stays empty until launch runs.
     */
    private static final EntityDataAccessor<CompoundTag> FLIGHT = SynchedEntityData.defineId(LavaBomb.class, SyncedTag.COMPOUND);
    /**
     * Ticks after impact before the server discards the bomb.
     */
    public static final int LINGER = 4;

    public int clientFxAge = Integer.MIN_VALUE;
    public boolean clientImpactDone;

    public LavaBomb(EntityType<? extends LavaBomb> type, Level level) {
        super(type, level);
        // Position is set straight from the curve every tick, so vanilla gravity and block physics
        // must not move it as well.
        setNoGravity(true);
        noPhysics = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(FLIGHT, new CompoundTag());
    }

    public void launch(CindermawEntity owner, Vec3 start, Vec3 end, int ticks) {
        setOwner(owner);
        CompoundTag flight = new CompoundTag();
        flight.putDouble("SX", start.x);
        flight.putDouble("SY", start.y);
        flight.putDouble("SZ", start.z);
        flight.putDouble("EX", end.x);
        flight.putDouble("EY", end.y);
        flight.putDouble("EZ", end.z);
        // Game time is cast to int here and in age and impactAge, so the subtraction stays
        // consistent.
        flight.putInt("Start", (int) owner.level().getGameTime());
        flight.putInt("Ticks", ticks);
        entityData.set(FLIGHT, flight);
        setPos(start.x, start.y, start.z);
    }

    public boolean ready() {
        // An empty tag means launch never ran, and tick then discards the bomb.
        return !entityData.get(FLIGHT).isEmpty();
    }

    public int flightTicks() {
        return entityData.get(FLIGHT).getIntOr("Ticks", 0);
    }

    public float age(float partial) {
        // For example, Start 1000, game time 1005 and partial 0.5 give an age of 5.5 ticks.
        return (int) level().getGameTime() - entityData.get(FLIGHT).getIntOr("Start", 0) + partial;
    }

    public boolean impacted() {
        return entityData.get(FLIGHT).getBooleanOr("Hit", false);
    }

    public float impactAge(float partial) {
        return (int) level().getGameTime() - entityData.get(FLIGHT).getIntOr("HitTime", 0) + partial;
    }

    public Vec3 landing() {
        CompoundTag flight = entityData.get(FLIGHT);
        return new Vec3(flight.getDoubleOr("EX", 0), flight.getDoubleOr("EY", 0), flight.getDoubleOr("EZ", 0));
    }

    public Vec3 sample(float age) {
        CompoundTag flight = entityData.get(FLIGHT);
        Vec3 start = new Vec3(flight.getDoubleOr("SX", 0), flight.getDoubleOr("SY", 0), flight.getDoubleOr("SZ", 0));
        // t is clamped to 0..1, so the bomb rests at the landing point after its flight time.
        double t = Math.max(0.0F, Math.min(1.0F, age / flightTicks()));
        double arc = 6.0 + start.distanceTo(landing()) * 0.35; // bigger toss for longer throws
        // The lift 4·arc·t·(1−t) is zero at both ends and equals arc at t=0.5. A 20-block throw
        // gives arc 6+7=13, so it peaks 13 blocks above the straight line.
        return start.add(landing().subtract(start).scale(t)).add(0, arc * 4.0 * t * (1.0 - t), 0);
    }

    @Override
    public void tick() {
        super.tick();
        if (!ready()) {
            if (!level().isClientSide()) discard(); // never launched
            return;
        }
        if (level().isClientSide()) {
            CinderFx.bombTick(this);
        }
        if (impacted()) {
            if (!level().isClientSide() && impactAge(0) >= LINGER) {
                discard();
            }
            return;
        }
        // The bomb is sampled one tick ahead so the server can test the segment it is about to
        // cross.
        Vec3 next = sample(age(0) + 1.0F);
        if (!level().isClientSide()) {
            // Fluid.ANY makes water or lava surfaces count as a hit.
            BlockHitResult hit = level().clip(new ClipContext(position(), next,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, this));
            // When the flight time ends without a hit, the bomb bursts at the stored landing
            // point.
            if (hit.getType() != HitResult.Type.MISS || age(0) >= flightTicks()) {
                Vec3 contact = landing();
                if (hit.getType() != HitResult.Type.MISS) contact = hit.getLocation();
                explode(contact);
                return;
            }
        }
        // Clients skip the clip test and just follow the curve until the synced Hit flag arrives.
        setDeltaMovement(next.subtract(position()));
        setPos(next.x, next.y, next.z);
    }

    private void explode(Vec3 contact) {
        setPos(contact.x, contact.y, contact.z);
        // The tag is copied and modified so a new tag is stored rather than editing the synced one
        // in place.
        CompoundTag flight = entityData.get(FLIGHT).copy();
        flight.putBoolean("Hit", true);
        flight.putInt("HitTime", (int) level().getGameTime());
        // The end point is overwritten with the contact, so landing() reports where the bomb
        // actually hit.
        flight.putDouble("EX", contact.x);
        flight.putDouble("EY", contact.y);
        flight.putDouble("EZ", contact.z);
        entityData.set(FLIGHT, flight); // syncs the impact to clients
        level().playSound(null, contact.x, contact.y, contact.z,
                SoundEvents.GENERIC_EXPLODE, SoundSource.HOSTILE, 1.6F, 1.1F);
        level().playSound(null, contact.x, contact.y, contact.z,
                SoundEvents.LAVA_POP, SoundSource.HOSTILE, 1.5F, 0.6F);
        Entity owner = getOwner();
        // Without a living owner, the sounds and impact sync still happen, but there is no damage
        // and no pool.
        if (!(owner instanceof CindermawEntity boss) || !boss.isAlive()) return;
        for (LivingEntity victim : level().getEntitiesOfClass(LivingEntity.class,
                new AABB(contact, contact).inflate(2.6))) {
            Vec3 center = victim.getBoundingBox().getCenter();
            // The box is inflated by 2.6, but 5.76 is 2.4 squared, so only targets whose box
            // center lies within 2.4 blocks count.
            if (!boss.canHarm(victim) || center.distanceToSqr(contact) > 5.76) continue;
            // Only victims with a clear line from the blast are hit.
            if (!boss.clearPath(contact.add(0, 0.3, 0), victim)) continue;
            // Damage is 70% of the boss's attack. Fire and knockback apply only when the hurt call
            // succeeds.
            if (victim.hurtOrSimulate(damageSources().mobProjectile(this, boss), boss.attackDamage() * 0.7F)) {
                victim.setRemainingFireTicks(60);
                CindermawEntity.shove(victim, victim.position().subtract(contact), 0.5, 0.3);
            }
        }
        MagmaEffect.pool(boss, boss.groundAt(contact), 1.6F);
    }

    /**
     * Nothing is stored because shouldBeSaved returns false.
     */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Renders out to 128 blocks.
        return distance < 128.0 * 128.0;
    }
}
