/*
 * Runs a fire-themed boss monster whose server tick drives a timed attack state machine and whose
 * synced state feeds client effects and GeckoLib animations. Each server tick counts down
 * per-attack cooldowns and a shared pause, samples the target's velocity, and waits out an
 * entrance countdown. It then forces a one-time roar at half health, or picks a weighted random
 * attack, or advances the current attack by its age in ticks. The current attack id and its start
 * tick live in synced entity data, so both sides derive the same attack age from game time.
 * Impacts gather nearby living entities, filter them with canHarm and clearPath, then apply
 * damage, fire and knockback; endAttack returns to NONE and arms that attack's cooldown and the
 * pause.
 */
package org.hp.cindermaw.entity;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.animation.state.AnimationTest;
import com.geckolib.util.GeckoLibUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.hp.cindermaw.ModEntities;
import org.hp.cindermaw.client.CinderFx;

/**
 * The Cindermaw: a furnace-brute boss with a ground slam, a flame sweep, a breath cone, a lava bomb
 * barrage, a leap, a lava nova, and a roar at half health that flips it into its second phase.
 */
public final class CindermawEntity extends Monster implements GeoEntity {

    // --- synced state ------------------------------------------------------------------------------------
    private static final EntityDataAccessor<Integer> ATTACK = SynchedEntityData.defineId(CindermawEntity.class, EntityDataSerializers.INT);
    /** game time at which the current attack started, so both sides can compute the attack's age */
    private static final EntityDataAccessor<Integer> ATTACK_START = SynchedEntityData.defineId(CindermawEntity.class, EntityDataSerializers.INT);
    /**
     * Set true by roarBurst and restored on load; it unlocks phase2Only attacks, shortens
     * cooldowns and pauses, enlarges volleys, fissures and landing rings, and switches the flame
     * loop to FLICKER_HOT.
     */
    private static final EntityDataAccessor<Boolean> PHASE2 = SynchedEntityData.defineId(CindermawEntity.class, EntityDataSerializers.BOOLEAN);

    // --- looping animations ------------------------------------------------------------------------------
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.cindermaw.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.cindermaw.walk");
    /**
     * The two flicker loops are picked by flameState on the separate "flames" controller, so they
     * play on top of whatever the main controller is doing.
     */
    private static final RawAnimation FLICKER = RawAnimation.begin().thenLoop("animation.cindermaw.flicker");
    private static final RawAnimation FLICKER_HOT = RawAnimation.begin().thenLoop("animation.cindermaw.flicker_hot");

    /** Indices into {@link #clientBones}. */
    public static final int BONE_HAND_RIGHT = 0, BONE_HAND_LEFT = 1, BONE_FURNACE = 2, BONE_VENT = 3;
    public static final int BONE_HEAD = 6, BONE_BODY = 7;

    /** client-side world positions of the bone anchors used by {@link CinderFx} */
    public final Vec3[] clientBones = new Vec3[8];
    /** client-side history of bone positions used by {@link CinderFx} */
    public final List<Vec3[]> clientTrail = new ArrayList<>();
    /** client-side effect bookkeeping for {@link CinderFx#bossTick} */
    public int clientFxAge = Integer.MIN_VALUE;

    /**
     * Built in a field initializer from the display name at construction time, before any custom
     * name is loaded; setCustomName and readAdditionalSaveData refresh the name. Players join and
     * leave the bar through entity tracking, and progress is set every server tick.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(UUID.randomUUID(), this.getDisplayName(),
            BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_10);
    /**
     * Returned by getAnimatableInstanceCache for GeckoLib.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Remaining cooldown ticks per attack, indexed by ordinal; each slot counts down by one per
     * living server tick, and chooseAttack skips any attack whose slot is still above zero.
     */
    private final int[] cooldowns = new int[CindermawAttack.values().length];
    /**
     * Shared pause before the next attack may be picked. Its starting value of 40 makes a fresh
     * boss wait 40 ticks; endAttack sets it to 18, or 9 in phase two, and the entrance sets 30.
     */
    private int attackGap = 40;
    /**
     * Used to cut the repeat chance of the previous pick; only attacks with a positive weight are
     * recorded, so forced ROAR and LAND never overwrite it.
     */
    private CindermawAttack lastAttack = CindermawAttack.NONE;

    // --- leap state ---------------------------------------------------------------------------------------
    private boolean leapAirborne;
    /**
     * Set to 3 by beginEntrance; while positive, tick runs no attack logic at all.
     */
    private int entranceDelay;
    /**
     * Horizontal velocity per tick chosen at leap launch and re-applied on every airborne tick;
     * zeroed when the boss runs into a wall.
     */
    private Vec3 leapHorizontal = Vec3.ZERO;

    // --- target movement tracking (server) ----------------------------------------------------------------
    private LivingEntity trackedTarget;
    /**
     * Null until the target's first sample; cleared whenever the target changes.
     */
    private Vec3 targetLastPos;
    /**
     * Smoothed target movement in blocks per tick, used by launchVolley to lead its aim.
     */
    private Vec3 targetVelocity = Vec3.ZERO;

    public CindermawEntity(EntityType<? extends CindermawEntity> type, Level level) {
        super(type, level);
        // Experience dropped on death.
        this.xpReward = 300;
    }

    @Override
    public float maxUpStep() {
        // Lets the boss walk up one-and-a-half block ledges without jumping.
        return 1.5f;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Knockback resistance of 1.0 cancels the normal knockback other attackers deal to it.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 340.0)
                .add(Attributes.ARMOR, 10.0)
                .add(Attributes.MOVEMENT_SPEED, 0.24)
                .add(Attributes.ATTACK_DAMAGE, 14.0)
                .add(Attributes.FOLLOW_RANGE, 40.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Defaults: no attack, start tick 0, phase one. Synced fields must be defined here before
        // they can be read or set.
        builder.define(ATTACK, CindermawAttack.NONE.id);
        builder.define(ATTACK_START, 0);
        builder.define(PHASE2, false);
    }

    public CindermawAttack getAttack() {
        // Decodes the synced id; reads on either side, so the client sees the same attack the
        // server started.
        return CindermawAttack.byId(entityData.get(ATTACK));
    }

    /** ticks since the current attack started (works on both sides) */
    public float attackAge(float partialTick) {
        // Game time truncated to int minus the stored start, plus the render fraction for smooth
        // client timing; the server passes 0 and truncates again. Example: started at tick 1000,
        // now tick 1016, age 16, the slam's impact tick.
        return (int) level().getGameTime() - entityData.get(ATTACK_START) + partialTick;
    }

    public boolean isPhase2() {
        return entityData.get(PHASE2);
    }

    // --- goals -------------------------------------------------------------------------------------------

    @Override
    protected void registerGoals() {
        // FloatGoal at 0 keeps it swimming; ChaseGoal at 2 outranks strolling and looking around;
        // on the target side, retaliation at 1 outranks seeking the nearest player at 2.
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(2, new ChaseGoal());
        goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 0.7));
        goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 20f));
        goalSelector.addGoal(9, new RandomLookAroundGoal(this));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * Walks the boss into reach of its target between attacks. canUse demands no active attack,
     * and a goal's default continue check repeats canUse, so starting an attack ends the chase and
     * stop halts navigation.
     */
    private final class ChaseGoal extends Goal {
        /**
         * Starts at 0, so the first out-of-reach tick paths at once; afterwards the path is
         * renewed at most every 8 ticks.
         */
        private int repath;

        ChaseGoal() {
            setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = getTarget();
            return target != null && target.isAlive() && getAttack() == CindermawAttack.NONE;
        }

        @Override
        public void tick() {
            LivingEntity target = getTarget();
            if (target == null) return;
            getLookControl().setLookAt(target, 20f, 20f);
            // Reach counts from the boss's edge: half its width plus 2.6. A box 3 wide gives 1.5 +
            // 2.6 = 4.1 blocks, compared squared (16.81) against distanceToSqr.
            double reach = getBbWidth() * 0.5 + 2.6;
            // Keeps closing in while too far or without sight; once in range and visible it stands
            // still so chooseAttack can fire from there.
            if (distanceToSqr(target) > reach * reach || !hasLineOfSight(target)) {
                if (--repath <= 0) {
                    getNavigation().moveTo(target, 1.0);
                    repath = 8;
                }
            } else {
                getNavigation().stop();
            }
        }

        @Override
        public void stop() {
            getNavigation().stop();
        }
    }

    // --- geometry helpers ---------------------------------------------------------------------------------

    /** world position of a point in the body's horizontal frame: x = right, z = forward from the facing */
    public Vec3 local(double right, double up, double forward) {
        // Converts body yaw to the vanilla frame, where forward is (-sin, 0, cos) and right is
        // (-cos, 0, -sin). At yaw 0, local(1, 0, 2) is position plus (-1, 0, 2): one block toward
        // -x and two toward +z. Uses body rotation, which face keeps in step with the attack aim.
        float yaw = yBodyRot * Mth.DEG_TO_RAD;
        double fx = -Mth.sin(yaw), fz = Mth.cos(yaw);
        double rx = -Mth.cos(yaw), rz = -Mth.sin(yaw);
        return position().add(rx * right + fx * forward, up, rz * right + fz * forward);
    }

    /** unit horizontal forward (same frame as {@link #local}) */
    public Vec3 forward() {
        float yaw = yBodyRot * Mth.DEG_TO_RAD;
        return new Vec3(-Mth.sin(yaw), 0, Mth.cos(yaw));
    }

    /**
     * Unit horizontal vector to the boss's right, matching the right axis of local.
     */
    public Vec3 right() {
        float yaw = yBodyRot * Mth.DEG_TO_RAD;
        return new Vec3(-Mth.cos(yaw), 0, -Mth.sin(yaw));
    }

    /** mouth of a furnace vent (0 = left, 1 = center, 2 = right) in world space */
    public Vec3 ventTop(int vent) {
        // Any index other than 0 or 1 falls through to the right vent, so callers can pass a value
        // taken modulo 3.
        if (vent == 0) return local(-0.75, 2.53, -0.07);
        if (vent == 1) return local(0.0, 2.9, 0.11);
        return local(0.75, 2.53, -0.07);
    }

    public boolean canHarm(Entity entity) {
        // Rejects non-living or dead entities, the boss itself, any other Cindermaw, its allies,
        // and players in creative or spectator mode.
        if (!(entity instanceof LivingEntity living) || !living.isAlive() || entity == this) return false;
        if (entity instanceof CindermawEntity) return false;
        if (isAlliedTo(entity)) return false;
        return !(entity instanceof Player player && (player.isCreative() || player.isSpectator()));
    }

    public boolean clearPath(Vec3 from, Entity victim) {
        // Casts a ray against block colliders (fluids ignored) from the given point to the centre
        // of the victim's box; any solid block in between blocks the hit.
        Vec3 to = victim.getBoundingBox().getCenter();
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    public float attackDamage() {
        // Base for every damage multiplier below; with the default attribute of 14, the slam deals
        // 16.1, the sweep 12.6, and each breath or roar tick 4.2.
        return (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    /** knock a victim back along a flat direction and lift them up */
    public static void shove(LivingEntity victim, Vec3 direction, double strength, double lift) {
        // Only the horizontal part matters; a direction shorter than 0.01 blocks, as when the
        // victim stands on the centre point, falls back to +z instead of normalizing a zero
        // vector.
        Vec3 flat = new Vec3(direction.x, 0, direction.z);
        if (flat.lengthSqr() < 1.0E-4) flat = new Vec3(0, 0, 1);
        flat = flat.normalize();
        // Vanilla knockback pushes away from the x, z it is given, so the direction is negated to
        // push the victim along it.
        victim.knockback(strength, -flat.x, -flat.z);
        victim.setDeltaMovement(victim.getDeltaMovement().add(0, lift, 0));
        // Flags the velocity change for sending to the client, so the shove is seen and felt at
        // once.
        victim.hurtMarked = true;
    }

    // --- tick: state machine ------------------------------------------------------------------------------

    @Override
    public void tick() {
        // Movement, physics and vanilla AI run first; everything below reads this tick's
        // positions.
        super.tick();
        if (level().isClientSide()) {
            // client-side effects
            CinderFx.bossTick(this);
            // The client only runs effects; all attack logic below is server side.
            return;
        }
        // Updated before the alive check so the bar still drops to empty on the killing tick.
        bossEvent.setProgress(getHealth() / getMaxHealth());
        if (!isAlive()) return;
        for (int i = 0; i < cooldowns.length; i++) if (cooldowns[i] > 0) cooldowns[i]--;
        if (attackGap > 0) attackGap--;
        // Sampled every living server tick, including during the entrance, so the velocity
        // estimate is ready when the barrage fires.
        trackTarget();

        // Decrement then test: beginEntrance's 3 fires on the third tick. The return also covers
        // that tick, so LAND first advances on the next tick.
        if (entranceDelay > 0) {
            if (--entranceDelay == 0) {
                startAttack(CindermawAttack.LAND);
                MagmaEffect.shockwave(this, position(), 7f, 0);
                playSound(SoundEvents.RAVAGER_ROAR, 4f, 0.6f);
                playSound(SoundEvents.GENERIC_EXPLODE.value(), 3f, 0.6f);
                attackGap = 30;
            }
            return;
        }

        CindermawAttack current = getAttack();
        // True only after the leap has actually left the ground; before take-off the roar may
        // still cut in.
        boolean airborne = current == CindermawAttack.LEAP && leapAirborne;

        // the roar turn: one committed scream at half health (interrupts anything but a leap in the air)
        if (!isPhase2() && getHealth() <= getMaxHealth() * 0.5f && current != CindermawAttack.ROAR && !airborne) {
            startAttack(CindermawAttack.ROAR);
            return;
        }

        if (current == CindermawAttack.NONE) {
            chooseAttack();
        } else {
            // Server age is truncated to whole ticks, matching the exact-tick checks in
            // tickAttack.
            tickAttack(current, (int) attackAge(0f));
        }
    }

    /**
     * Keeps an exponential moving average of the target's per-tick displacement: v = 0.6 v + 0.4
     * sample. A target walking steadily at 0.2 blocks per tick from rest gives 0.08, then 0.128,
     * then 0.157, approaching 0.2.
     */
    private void trackTarget() {
        LivingEntity target = getTarget();
        if (target != trackedTarget) {
            // a new target (or none): its jump from the old one's spot is no movement
            trackedTarget = target;
            targetLastPos = null;
            targetVelocity = Vec3.ZERO;
        }
        if (target == null) return;
        if (targetLastPos != null) {
            Vec3 sample = target.position().subtract(targetLastPos);
            targetVelocity = targetVelocity.scale(0.6).add(sample.scale(0.4));
        }
        targetLastPos = target.position();
    }

    private void chooseAttack() {
        LivingEntity target = getTarget();
        // A missing or dead target, or an unfinished pause, means no pick this tick; the next tick
        // tries again.
        if (target == null || !target.isAlive() || attackGap > 0) return;
        double dx = target.getX() - getX(), dz = target.getZ() - getZ();
        // Horizontal distance measured from the boss's edge, not its centre, so the range limits
        // stay right whatever the box width.
        double distance = Math.sqrt(dx * dx + dz * dz) - getBbWidth() * 0.5;
        double height = Math.abs(target.getY() - getY());
        boolean sight = hasLineOfSight(target);

        List<CindermawAttack> picks = new ArrayList<>();
        List<Integer> weights = new ArrayList<>();
        int total = 0;
        for (CindermawAttack attack : CindermawAttack.values()) {
            if (attack.weight <= 0) continue;
            if (cooldowns[attack.ordinal()] > 0) continue;
            if (attack.phase2Only && !isPhase2()) continue;
            // minRange and maxRange are inclusive bounds on that edge distance.
            if (distance < attack.minRange || distance > attack.maxRange) continue;
            // every attack but the nova needs line of sight
            if (!sight && attack != CindermawAttack.NOVA) continue;
            // leap, slam and sweep are ruled out when the height difference to the target is too large
            if (attack == CindermawAttack.LEAP && (!onGround() || height > 5)) continue;
            if ((attack == CindermawAttack.SLAM || attack == CindermawAttack.SWEEP) && height > 3) continue;
            int weight = attack.weight;
            // A repeated pick keeps a third of its weight, never under 1: weight 9 becomes 3,
            // weight 2 becomes 1.
            if (attack == lastAttack) weight = Math.max(1, weight / 3);
            picks.add(attack);
            weights.add(weight);
            total += weight;
        }
        // Nothing qualifies, for example every candidate is cooling down or out of range; the boss
        // idles and retries next tick.
        if (picks.isEmpty()) return;
        // Roulette pick over the summed weights. Weights 6, 3, 4 give total 13; a roll of 7 goes 7
        // - 6 = 1, then 1 - 3 = -2, so the second candidate wins.
        int roll = random.nextInt(total);
        for (int i = 0; i < picks.size(); i++) {
            roll -= weights.get(i);
            if (roll < 0) {
                startAttack(picks.get(i));
                return;
            }
        }
    }

    private void startAttack(CindermawAttack attack) {
        // The id and start tick are both synced, so client animation and effect timing follow the
        // same attack age as the server.
        entityData.set(ATTACK, attack.id);
        entityData.set(ATTACK_START, (int) level().getGameTime());
        getNavigation().stop();
        // Plays the clip named by the attack on the "main" controller; the name must match a
        // triggerable registered in registerControllers, and an empty name plays nothing.
        if (!attack.anim.isEmpty()) triggerAnim("main", attack.anim);
        if (attack.weight > 0) lastAttack = attack;
        // Cleared on every start so a finished leap's flag cannot make a later LEAP think it has
        // already been airborne and land at once.
        leapAirborne = false;
        if (attack == CindermawAttack.ROAR) {
            playSound(SoundEvents.RAVAGER_ROAR, 4f, 0.55f);
        } else if (attack == CindermawAttack.BREATH) {
            playSound(SoundEvents.BLAZE_AMBIENT, 2.5f, 0.5f);
        } else if (attack == CindermawAttack.NOVA) {
            playSound(SoundEvents.RAVAGER_ROAR, 3f, 0.8f);
        } else if (attack == CindermawAttack.SLAM || attack == CindermawAttack.LEAP) {
            playSound(SoundEvents.RAVAGER_ATTACK, 2f, 0.6f);
        }
    }

    /**
     * Also called by a leap that lands, before it chains into LAND.
     */
    private void endAttack(CindermawAttack attack) {
        entityData.set(ATTACK, CindermawAttack.NONE.id);
        int cooldown = attack.cooldown;
        int gap = 18;
        if (isPhase2()) {
            // Phase two keeps 65% of the cooldown, truncated: 100 ticks become 65. The pause drops
            // from 18 to 9.
            cooldown = (int) (cooldown * 0.65f);
            gap = 9;
        }
        // A zero cooldown leaves the slot as it is.
        if (cooldown > 0) cooldowns[attack.ordinal()] = cooldown;
        attackGap = gap;
    }

    private void tickAttack(CindermawAttack attack, int age) {
        // Holds the boss in place for the whole attack; only face turns it.
        getNavigation().stop();
        LivingEntity target = getTarget();
        boolean valid = target != null && target.isAlive();
        switch (attack) {
            case SLAM -> {
                // Aims for the first 10 ticks, then commits; the impact lands at tick 16.
                if (age < 10 && valid) face(target, 14f);
                if (age == 16) slamImpact();
            }
            case SWEEP -> {
                // First swing at 11 toward the right side, re-aim during 13 to 18, second swing
                // back toward the left at 24.
                if (age < 7 && valid) face(target, 15f);
                if (age >= 13 && age < 19 && valid) face(target, 10f);
                if (age == 11) sweepHit(1);
                if (age == 24) sweepHit(-1);
            }
            case BREATH -> {
                // Quick turn of 8 degrees per tick while winding up, then a slow 2.5 degree track
                // so targets can outrun the flame.
                if (age < 14 && valid) face(target, 8f);
                else if (age <= 50 && valid) face(target, 2.5f);
                // Hits at ages 14, 18, ... 50: ten hits, while sounds fall at 18, 24, ... 48: six.
                if (age >= 14 && age <= 50 && (age - 14) % 4 == 0) breathHit();
                if (age >= 14 && age <= 50 && age % 6 == 0) {
                    playSound(SoundEvents.BLAZE_SHOOT, 1.8f, 0.55f + random.nextFloat() * 0.2f);
                }
            }
            case BARRAGE -> {
                if (valid) face(target, 6f);
                // Three volleys at ages 12, 24 and 36; age / 12 - 1 gives wave 0, 1 and 2, which
                // rotates the starting vent.
                if (valid && (age == 12 || age == 24 || age == 36)) launchVolley(target, age / 12 - 1);
            }
            case LEAP -> {
                tickLeap(target, valid, age);
                return; // leap owns its own termination (landing chains into LAND)
            }
            case NOVA -> {
                if (age < 12 && valid) face(target, 10f);
                if (age == 22) novaRelease();
            }
            case ROAR -> {
                if (age == 26) roarBurst();
            }
            default -> {
            }
        }
        // Ends on the first tick whose age reaches the attack's duration; attacks without a case
        // here, such as LAND, simply run out that timer.
        if (age >= attack.duration) endAttack(attack);
    }

    /** starts the entrance: a landing shockwave and roar a few ticks later */
    public void beginEntrance() {
        // Counted down in tick; see the entrance block there.
        entranceDelay = 3;
    }

    @Override
    public int getMaxHeadYRot() {
        // Limits how far the head may turn from the body, in degrees.
        return 50;
    }

    private void face(LivingEntity target, float maxStep) {
        double dx = target.getX() - getX(), dz = target.getZ() - getZ();
        // atan2 gives the angle from +x; subtracting 90 converts to vanilla yaw, where 0 faces +z.
        // A target straight toward +z gives atan2(1, 0) = 90, so yaw 0, which is where forward()
        // points.
        float want = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90f;
        float yaw = Mth.approachDegrees(getYRot(), want, maxStep);
        setYRot(yaw);
        // Body and head follow the same yaw at once, because local and forward read the body
        // rotation when the hit is placed.
        setYBodyRot(yaw);
        setYHeadRot(yaw);
    }

    // --- attack impacts ------------------------------------------------------------------------------------

    private void slamImpact() {
        // Impact point 1.8 blocks ahead, dropped onto the floor so hits and effects sit on the
        // ground on slopes and ledges.
        Vec3 center = groundAt(local(0, 0, 1.8));
        float damage = attackDamage() * 1.15f;
        for (LivingEntity victim : level().getEntitiesOfClass(LivingEntity.class,
                new AABB(center, center).inflate(3.4, 2.5, 3.4))) {
            Vec3 offset = victim.position().subtract(center);
            // The query box is only a coarse filter; the real test is a horizontal radius of 3.2
            // plus half the victim's width.
            if (!canHarm(victim) || offset.horizontalDistance() > 3.2 + victim.getBbWidth() * 0.5) continue;
            if (!clearPath(center.add(0, 0.5, 0), victim)) continue;
            // Knockback is applied only when the damage went through, and pushes away from the
            // boss's own position rather than the impact point.
            if (victim.hurtOrSimulate(damageSources().mobAttack(this), damage)) {
                // radial knock-out from the boss
                shove(victim, victim.position().subtract(position()), 0.9, 0.55);
            }
        }
        MagmaEffect.shockwave(this, center, 4.5f, 0);
        int lines = 5;
        float length = 8f;
        // Phase two spreads seven fissure lines ten blocks long instead of five lines eight long.
        if (isPhase2()) {
            lines = 7;
            length = 10f;
        }
        MagmaEffect.fissure(this, center, yBodyRot, lines, length);
        playSound(SoundEvents.GENERIC_EXPLODE.value(), 2.2f, 0.55f);
        playSound(SoundEvents.ANVIL_LAND, 1.4f, 0.5f);
    }

    private void sweepHit(int side) {
        Vec3 forward = forward();
        // side 1 pushes toward the boss's right, -1 toward its left, each angled slightly forward.
        Vec3 push = right().scale(side).add(forward.scale(0.35));
        Vec3 chest = local(0, 1.2, 0.8);
        for (LivingEntity victim : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(4.5, 2.0, 4.5))) {
            Vec3 offset = victim.position().subtract(position());
            double flat = offset.horizontalDistance();
            // Reaches 5.4 blocks plus half the victim's width, from 1.5 below to 3.5 above the
            // boss's feet.
            if (!canHarm(victim) || flat > 5.4 + victim.getBbWidth() * 0.5) continue;
            if (offset.y < -1.5 || offset.y > 3.5) continue;
            // A dot product below -0.26 means more than about 105 degrees from forward; victims
            // within half a block are kept, which also avoids normalizing a near-zero vector.
            if (flat > 0.5 && new Vec3(offset.x, 0, offset.z).normalize().dot(forward) < -0.26) continue; // behind it
            if (!clearPath(chest, victim)) continue;
            if (victim.hurtOrSimulate(damageSources().mobAttack(this), attackDamage() * 0.9f)) {
                shove(victim, push, 1.3, 0.35);
                // Sets fire to 60 ticks, three seconds.
                victim.setRemainingFireTicks(60);
            }
        }
        playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 2f, 0.5f);
        playSound(SoundEvents.FIRECHARGE_USE, 1.5f, 0.6f);
    }

    /** one tick of the breath: damages and ignites everything standing in the flame cone */
    private void breathHit() {
        Vec3 origin = local(0, 1.35, 0.9);
        // The breath points 7 degrees below horizontal, so it reaches the ground ahead.
        double pitch = Math.toRadians(-7);
        Vec3 forward = forward();
        Vec3 direction = new Vec3(forward.x * Math.cos(pitch), Math.sin(pitch), forward.z * Math.cos(pitch));
        double reach = 9.5;
        // Victims count when the angle between the breath axis and their centre is within 26
        // degrees, and they are at most 9.5 blocks from the mouth.
        double cone = Math.cos(Math.toRadians(26));
        for (LivingEntity victim : level().getEntitiesOfClass(LivingEntity.class, new AABB(origin, origin).inflate(reach))) {
            Vec3 to = victim.getBoundingBox().getCenter().subtract(origin);
            double distance = to.length();
            if (!canHarm(victim) || distance > reach || distance < 0.01) continue;
            if (to.normalize().dot(direction) < cone) continue;
            if (!clearPath(origin, victim)) continue;
            // small hit that ignores i-frames; the fire does the rest
            victim.invulnerableTime = 0;
            if (victim.hurtOrSimulate(damageSources().mobAttack(this), attackDamage() * 0.3f)) {
                victim.setRemainingFireTicks(100);
                // Each hit nudges the victim 0.12 blocks per tick along the flame.
                victim.setDeltaMovement(victim.getDeltaMovement().add(direction.scale(0.12)));
                victim.hurtMarked = true;
            }
        }
    }

    /** lobs lava bombs at the target's predicted position: the first dead-on, the rest scattered around it */
    private void launchVolley(LivingEntity target, int wave) {
        // Leads the target by 16 ticks of smoothed horizontal velocity; height is left at the
        // target's feet.
        Vec3 predicted = target.position().add(targetVelocity.x * 16, 0, targetVelocity.z * 16);
        int count = 3;
        if (isPhase2()) count = 4;
        for (int i = 0; i < count; i++) {
            Vec3 aim = predicted;
            // Bombs after the first scatter on a random ring 1.8 to 4.2 blocks from the predicted
            // spot.
            if (i > 0) {
                double angle = random.nextDouble() * Math.PI * 2;
                double radius = 1.8 + random.nextDouble() * 2.4;
                aim = predicted.add(Math.cos(angle) * radius, 0, Math.sin(angle) * radius);
            }
            // snap the aim down onto the ground below it
            BlockHitResult ground = level().clip(new ClipContext(
                    aim.add(0, 4, 0), aim.add(0, -10, 0), ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, this));
            // The ray runs from 4 above to 10 below and stops at fluids, so a bomb can land on a
            // lava or water surface; with nothing below, that bomb is skipped.
            if (ground.getType() == HitResult.Type.MISS) continue;
            LavaBomb bomb = ModEntities.LAVA_BOMB.get().create(level(), EntitySpawnReason.TRIGGERED);
            if (bomb == null) continue;
            // The vent rotates with the bomb and wave index, and the last argument grows by 3 per
            // bomb: 26 to 29 for the first, 32 to 35 for the third.
            bomb.launch(this, ventTop((i + wave) % 3), ground.getLocation().add(0, 0.02, 0), 26 + i * 3 + random.nextInt(4));
            level().addFreshEntity(bomb);
        }
        playSound(SoundEvents.GENERIC_EXPLODE.value(), 1.6f, 1.3f);
        playSound(SoundEvents.BLAZE_SHOOT, 2f, 0.6f);
    }

    private void tickLeap(LivingEntity target, boolean valid, int age) {
        // Aims until age 10, then holds still for the take-off at 12.
        if (age < 11 && valid) face(target, 16f);
        if (age == 12) {
            // A target lost at take-off cancels the leap, still arming its cooldown and the pause.
            if (!valid) {
                endAttack(CindermawAttack.LEAP);
                return;
            }
            Vec3 offset = target.position().subtract(position());
            double flight = 22.0; // flight over 22 ticks to the landing point
            // Covers the distance in 22 ticks: a target 11 blocks away gives 0.5 blocks per tick.
            // Vertical speed is 1.0 plus the height difference over 20, clamped: 4 blocks higher
            // gives 1.2.
            leapHorizontal = new Vec3(offset.x / flight, 0, offset.z / flight);
            setDeltaMovement(leapHorizontal.x, 1.0 + Mth.clamp(offset.y / 20.0, -0.1, 0.25), leapHorizontal.z);
            playSound(SoundEvents.GENERIC_EXPLODE.value(), 1.4f, 0.8f);
        }
        if (age > 12) {
            if (!onGround()) {
                leapAirborne = true;
                // Re-applied each airborne tick so drag cannot slow the flight; a wall hit drops
                // the horizontal part so the boss falls instead of grinding along it.
                if (horizontalCollision) leapHorizontal = Vec3.ZERO;
                setDeltaMovement(leapHorizontal.x, getDeltaMovement().y, leapHorizontal.z);
            } else if (leapAirborne) {
                landImpact();
                endAttack(CindermawAttack.LEAP);
                // endAttack first arms the leap's cooldown and pause; LAND then becomes current,
                // so no new attack is picked while it plays.
                startAttack(CindermawAttack.LAND);
                return;
            }
        }
        // Fallback end if the boss never leaves the ground or stays airborne past the leap's
        // duration.
        if (age > CindermawAttack.LEAP.duration) endAttack(CindermawAttack.LEAP);
    }

    private void landImpact() {
        Vec3 center = position();
        for (LivingEntity victim : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(5.5, 2.5, 5.5))) {
            Vec3 offset = victim.position().subtract(center);
            double flat = offset.horizontalDistance();
            if (!canHarm(victim) || flat > 6.0) continue;
            if (!clearPath(center.add(0, 0.6, 0), victim)) continue;
            // Damage falls off linearly from 1.4 times attack damage at the centre to 0.8 at 6
            // blocks: at 3 blocks 1.1, or 15.4 with base 14.
            float scale = (float) (1.4 - 0.6 * flat / 6.0);
            if (victim.hurtOrSimulate(damageSources().mobAttack(this), attackDamage() * scale)) {
                shove(victim, offset, 1.2, 0.6);
            }
        }
        MagmaEffect.shockwave(this, center, 6.5f, 0);
        MagmaEffect.geyserRing(this, center, 4f, 10, 8);
        // Phase two adds a second, wider ring of geysers.
        if (isPhase2()) MagmaEffect.geyserRing(this, center, 6.8f, 14, 18);
        playSound(SoundEvents.GENERIC_EXPLODE.value(), 3f, 0.45f);
        playSound(SoundEvents.ANVIL_LAND, 2f, 0.4f);
    }

    private void novaRelease() {
        // The nova is the only attack chooseAttack allows without line of sight.
        MagmaEffect.nova(this, position(), 16f);
        MagmaEffect.shockwave(this, position(), 3.5f, 1);
        playSound(SoundEvents.GENERIC_EXPLODE.value(), 2.5f, 0.7f);
        playSound(SoundEvents.FIRECHARGE_USE, 2.5f, 0.4f);
    }

    /** enters phase two: burns and knocks back everything nearby */
    private void roarBurst() {
        // Sets phase two partway through ROAR, at age 26; the half-health check then never fires
        // again.
        entityData.set(PHASE2, true);
        bossEvent.setColor(BossEvent.BossBarColor.YELLOW);
        for (LivingEntity victim : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(8, 3, 8))) {
            if (!canHarm(victim)) continue;
            // distanceTo measures between positions, so victims must be within 9 blocks of the
            // boss's feet.
            if (victim.distanceTo(this) > 9) continue;
            if (victim.hurtOrSimulate(damageSources().mobAttack(this), attackDamage() * 0.3f)) victim.setRemainingFireTicks(80);
            // Unlike the other impacts, the shove is applied even when the damage did not go
            // through.
            shove(victim, victim.position().subtract(position()), 1.6, 0.5);
        }
        MagmaEffect.shockwave(this, position(), 8f, 1);
        playSound(SoundEvents.GENERIC_EXPLODE.value(), 3f, 0.6f);
    }

    /** drop a world point onto the floor below it */
    public Vec3 groundAt(Vec3 point) {
        // Probes from 2.5 above to 4 below the point; with no floor in that span the point is
        // returned unchanged.
        BlockHitResult hit = level().clip(new ClipContext(
                point.add(0, 2.5, 0), point.add(0, -4, 0), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        return hit.getType() == HitResult.Type.MISS ? point : hit.getLocation();
    }

    // --- boss plumbing: immune during the roar, no fall damage ---------------------------------------------

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // No damage at all is taken while ROAR is current, so the phase change cannot be skipped
        // by bursting the boss down.
        if (getAttack() == CindermawAttack.ROAR) return false;
        return super.hurtServer(level, source, amount);
    }

    @Override
    public boolean causeFallDamage(double distance, float damageMultiplier, DamageSource source) {
        // The leap lands from height, so fall damage is switched off entirely.
        return false;
    }

    @Override
    public void die(DamageSource source) {
        // The server clears ATTACK after super.die, and tick returns early once the boss is dead,
        // so no attack logic runs during the collapse.
        super.die(source);
        if (!level().isClientSide()) {
            // override any current attack with the collapse, otherwise the death anim queues behind it
            entityData.set(ATTACK, CindermawAttack.NONE.id);
            triggerAnim("main", "death");
            playSound(SoundEvents.RAVAGER_DEATH, 3f, 0.5f);
        }
    }

    @Override
    protected void tickDeath() {
        // Keeps the body for 60 ticks, three seconds, so the held death clip can play; only the
        // server removes it. Clients just count.
        deathTime++;
        if (deathTime >= 60 && !level().isClientSide() && !isRemoved()) {
            playSound(SoundEvents.GENERIC_EXPLODE.value(), 3f, 0.7f);
            remove(Entity.RemovalReason.KILLED);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.LAVA_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.IRON_GOLEM_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.IRON_GOLEM_DEATH;
    }

    @Override
    public float getVoicePitch() {
        // Voice pitch varies between 0.55 and 0.65.
        return 0.55f + random.nextFloat() * 0.1f;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        playSound(SoundEvents.RAVAGER_STEP, 1f, 0.7f);
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // Bar visibility follows entity tracking: a player sees it exactly while their client
        // tracks the boss.
        bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossEvent.removePlayer(player);
    }

    @Override
    public void setCustomName(Component name) {
        super.setCustomName(name);
        // Keeps the bar's title in step with a rename.
        bossEvent.setName(this.getDisplayName());
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Only the phase flag is written here; the current attack, cooldowns and pause are not.
        output.putBoolean("Phase2", isPhase2());
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Restores phase two and the yellow bar after a load; the name is refreshed because the
        // bar was built before the saved custom name was read.
        entityData.set(PHASE2, input.getBooleanOr("Phase2", false));
        if (isPhase2()) bossEvent.setColor(BossEvent.BossBarColor.YELLOW);
        bossEvent.setName(this.getDisplayName());
    }

    // --- animation ------------------------------------------------------------------------------------------

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Transition length 4 ticks. Triggerable names must match the anim values of the attacks
        // and the "death" trigger in die. The leap clip ends in a looping air pose that lasts
        // until the next trigger, such as the land clip.
        controllers.add(new AnimationController<>("main", 4, this::mainState)
                .triggerableAnim("slam", RawAnimation.begin().thenPlay("animation.cindermaw.slam"))
                .triggerableAnim("sweep", RawAnimation.begin().thenPlay("animation.cindermaw.sweep"))
                .triggerableAnim("breath", RawAnimation.begin().thenPlay("animation.cindermaw.breath"))
                .triggerableAnim("barrage", RawAnimation.begin().thenPlay("animation.cindermaw.barrage"))
                .triggerableAnim("leap", RawAnimation.begin().thenPlay("animation.cindermaw.leap")
                        .thenLoop("animation.cindermaw.leap_air"))
                .triggerableAnim("leap_land", RawAnimation.begin().thenPlay("animation.cindermaw.leap_land"))
                .triggerableAnim("nova", RawAnimation.begin().thenPlay("animation.cindermaw.nova"))
                .triggerableAnim("roar", RawAnimation.begin().thenPlay("animation.cindermaw.roar"))
                .triggerableAnim("death", RawAnimation.begin().thenPlayAndHold("animation.cindermaw.death")));
        // independent layer so the flame flicker always plays alongside the main set
        controllers.add(new AnimationController<>("flames", 0, this::flameState));
    }

    private PlayState mainState(AnimationTest<CindermawEntity> state) {
        // playback speed follows the walking speed
        state.setControllerSpeed((float) animationSpeed(this));
        // Only idle or moving with no attack chooses a loop; during attacks and death the
        // triggered clip keeps control.
        if (!isDeadOrDying() && getAttack() == CindermawAttack.NONE) {
            if (onGround() && stepping()) return state.setAndContinue(WALK);
            return state.setAndContinue(IDLE);
        }
        // attack + death clips are trigger-driven - keep them alive until they finish naturally
        return PlayState.CONTINUE;
    }

    private boolean stepping() {
        // Moving if the walk animation is running or the boss moved more than 0.005 blocks
        // horizontally since last tick (0.000025 squared).
        if (walkAnimation.speed() > 0.002f) return true;
        double dx = getX() - xo, dz = getZ() - zo;
        return dx * dx + dz * dz > 0.000025;
    }

    private PlayState flameState(AnimationTest<CindermawEntity> state) {
        return state.setAndContinue(isPhase2() ? FLICKER_HOT : FLICKER);
    }

    /** walk playback speed scaled to the measured ground speed */
    private static double animationSpeed(CindermawEntity entity) {
        // Attacks and death always play at normal speed.
        if (entity.getAttack() != CindermawAttack.NONE || entity.isDeadOrDying()) return 1.0;
        double dx = entity.getX() - entity.xo, dz = entity.getZ() - entity.zo;
        double speed = Math.sqrt(dx * dx + dz * dz);
        if (speed < 0.01) return 1.0; // barely moving: normal speed
        // Scales to measured speed over 0.045 blocks per tick, clamped to 0.5 to 3: moving 0.09
        // blocks per tick plays at 2.0; below 0.01 it stays at 1.0.
        return Mth.clamp(speed / 0.045, 0.5, 3.0);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
