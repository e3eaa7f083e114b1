/*
 * Runs server-side fights in small floored levels, stepping time with Host.run, and checks
 * targeting, attack choice and cooldown, each attack's damage and magma effects, the roar into
 * phase two, and death. ClientTest reuses the helpers here. phase2Boss builds a boss already in
 * phase two, and walledFloor adds a sight-blocking wall. attackAt holds and heals the player until
 * an attack begins, runToAge steps until the current attack reaches an age, and effects filters
 * magma effects by kind. Damage is checked against the 20 health the player is reset to, so 20 -
 * 16.1 means one hit of 16.1.
 */
package org.hp.cindermaw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.geckolib.animation.RawAnimation;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.hp.cindermaw.entity.CindermawAttack;
import org.hp.cindermaw.entity.CindermawEntity;
import org.hp.cindermaw.entity.LavaBomb;
import org.hp.cindermaw.entity.MagmaEffect;
import org.junit.jupiter.api.Test;

class BossFightTest {
    static {
        // Host.load has to run before any registry or level is used, so it runs when the class
        // loads.
        Host.load();
    }

    /**
     * A 200-block cube around the origin, larger than every floor built in these tests.
     */
    static final AABB EVERYWHERE = new AABB(-100, -100, -100, 100, 100, 100);

    /**
     * Sets phase two through the same Phase2 field that saving writes, before the boss is added,
     * so it enters the level already in phase two.
     */
    static CindermawEntity phase2Boss(ServerLevel level, double x, double z) {
        CindermawEntity boss = ModEntities.CINDERMAW.get().create(level, EntitySpawnReason.TRIGGERED);
        CompoundTag saved = new CompoundTag();
        saved.putBoolean("Phase2", true);
        boss.load(new ValueInput(saved));
        boss.setPos(x, 0, z);
        level.addFreshEntity(boss);
        return boss;
    }

    /** a floor with a wall across it at z = 4, too high to see or step over */
    static ServerLevel walledFloor() {
        // The wall is five blocks high (y 0 to 4) and runs from x = -15 to 15.
        ServerLevel level = Host.floor(20);
        for (int x = -15; x <= 15; x++)
            for (int y = 0; y < 5; y++) level.setSolid(new BlockPos(x, y, 4));
        return level;
    }

    /** ticks with the player kept at a fixed flat distance ahead of the boss along +z until an attack starts */
    static CindermawAttack attackAt(ServerLevel level, CindermawEntity boss, ServerPlayer player, double distance) {
        // Gives up after 600 ticks and returns whatever attack is current at that point, which may
        // be NONE.
        return attackAt(level, boss, player, distance, null, 600);
    }

    /** as above until the wanted attack starts (or any, for null), letting others play out */
    static CindermawAttack attackAt(ServerLevel level, CindermawEntity boss, ServerPlayer player, double distance,
                                    CindermawAttack wanted, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // The player is repositioned only while the boss is idle, so an attack that has begun
            // keeps its aim. The player goes to distance + 1.6 along +z from the boss's centre, so
            // a distance of 25 puts it 26.6 ahead.
            if (boss.getAttack() == CindermawAttack.NONE) player.setPos(boss.getX(), 0, boss.getZ() + distance + 1.6);
            // Healing, putting out fire and clearing the hurt cooldown on every tick keeps the
            // player alive and lets each hit land, however many attacks play out while waiting.
            player.setHealth(20);
            player.clearFire();
            player.invulnerableTime = 0;
            Host.run(level, 1);
            // attackAge(0) == 0 marks the tick an attack begins, so the loop stops at a fresh
            // start rather than partway through a running attack. A null wanted accepts any attack
            // except NONE.
            if (boss.attackAge(0) == 0 && (wanted == null ? boss.getAttack() != CindermawAttack.NONE : boss.getAttack() == wanted)) break;
        }
        return boss.getAttack();
    }

    /**
     * Steps one tick at a time, with no tick limit, until the truncated age of the current attack
     * reaches age.
     */
    static void runToAge(ServerLevel level, CindermawEntity boss, int age) {
        while ((int) boss.attackAge(0) < age) Host.run(level, 1);
    }

    /**
     * kind is compared with the MagmaEffect kind constants such as SHOCKWAVE or POOL.
     */
    static List<MagmaEffect> effects(ServerLevel level, int kind) {
        return level.getEntitiesOfClass(MagmaEffect.class, EVERYWHERE).stream().filter(e -> e.kind() == kind).toList();
    }

    @Test
    void targetsAndChasesOnlySurvivalPlayersAndTurnsOnAttackers() {
        ServerLevel level = Host.floor(30);
        CindermawEntity boss = Host.boss(level, 0, 0);
        // A creative player 10 blocks away is still not targeted after 20 ticks, while a survival
        // player is targeted within 3.
        Host.player(level, 0, 10, GameType.CREATIVE);
        Host.run(level, 20);
        assertNull(boss.getTarget());
        ServerPlayer survivor = Host.player(level, 0, -14, GameType.SURVIVAL);
        Host.run(level, 3);
        assertEquals(survivor, boss.getTarget());
        double before = boss.distanceTo(survivor);
        Host.run(level, 10);
        // The boss must have closed more than one block of distance in 10 ticks of chasing.
        assertTrue(boss.distanceTo(survivor) < before - 1);
        ServerPlayer attacker = Host.player(level, 12, 0, GameType.SURVIVAL);
        // Taking a hit from a third player makes that attacker the target on the next tick.
        boss.hurtServer(level, level.damageSources().playerAttack(attacker), 2);
        Host.run(level, 1);
        assertEquals(attacker, boss.getTarget());
        survivor.discard();
        // With the survivor gone and the attacker 3.5 blocks off along x, the boss must keep its x
        // position over 5 ticks.
        attacker.setPos(boss.getX() + 3.5, 0, boss.getZ());
        Host.run(level, 1);
        Vec3 stand = boss.position();
        Host.run(level, 5);
        assertEquals(stand.x, boss.getX(), 1e-6);
    }

    @Test
    void attackChoiceFollowsRangeSightPhaseAndCooldown() {
        ServerLevel level = Host.floor(40);
        CindermawEntity boss = Host.boss(level, 0, -20);
        ServerPlayer player = Host.player(level, 0, 10, GameType.SURVIVAL);
        // At 25 blocks in phase one the first attack is the barrage. Running the boss past age 61
        // lets it finish before the wait for the next one.
        assertEquals(CindermawAttack.BARRAGE, attackAt(level, boss, player, 25));
        int first = (int) level.getGameTime();
        runToAge(level, boss, 61);
        assertEquals(CindermawAttack.BARRAGE, attackAt(level, boss, player, 25));
        // phase1Gap is the number of ticks from the start of the first barrage to the start of the
        // second.
        int phase1Gap = (int) level.getGameTime() - first;

        ServerLevel level2 = Host.floor(40);
        CindermawEntity hot = phase2Boss(level2, 0, -20);
        ServerPlayer player2 = Host.player(level2, 0, 10, GameType.SURVIVAL);
        assertEquals(CindermawAttack.BARRAGE, attackAt(level2, hot, player2, 25));
        first = (int) level2.getGameTime();
        runToAge(level2, hot, 61);
        assertEquals(CindermawAttack.BARRAGE, attackAt(level2, hot, player2, 25));
        // The same sequence in phase two must give a gap more than 50 ticks shorter.
        assertTrue((int) level2.getGameTime() - first < phase1Gap - 50, "phase two cooldowns are shorter");

        // behind a wall, out of sight: phase one has nothing, phase two only the nova
        for (boolean phase2 : new boolean[] {false, true}) {
            ServerLevel walled = walledFloor();
            CindermawEntity boss3 = phase2 ? phase2Boss(walled, 0, 0) : Host.boss(walled, 0, 0);
            ServerPlayer hidden = Host.player(walled, 0, 10, GameType.SURVIVAL);
            // The hit makes the hidden player the target even though it cannot be seen. Up to 120
            // ticks are allowed for an attack to start.
            boss3.hurtServer(walled, walled.damageSources().playerAttack(hidden), 1);
            for (int i = 0; i < 120 && boss3.getAttack() == CindermawAttack.NONE; i++) Host.run(walled, 1);
            assertEquals(hidden, boss3.getTarget());
            assertEquals(phase2 ? CindermawAttack.NOVA : CindermawAttack.NONE, boss3.getAttack());
        }
    }

    @Test
    void slamHitsWhoStandsAtTheImpactAndOpensFissures() {
        for (boolean phase2 : new boolean[] {false, true}) {
            ServerLevel level = Host.floor(30);
            CindermawEntity boss = phase2 ? phase2Boss(level, 0, 0) : Host.boss(level, 0, 0);
            ServerPlayer player = Host.player(level, 0, 8, GameType.SURVIVAL);
            // Waits up to 5000 ticks at distance 3 for a slam, then places the player 3.2 blocks
            // along the boss's facing and heals it before the impact.
            attackAt(level, boss, player, 3, CindermawAttack.SLAM, 5000);
            player.setPos(boss.position().add(boss.forward().scale(3.2)));
            player.setHealth(20);
            player.clearFire();
            player.invulnerableTime = 0;
            runToAge(level, boss, 17);
            // By age 17 the player has taken one hit of 16.1 and been pushed outward. The slam
            // leaves a shockwave of radius 4.5 and a fissure of 5 lines and 8 segments, or 7 and
            // 10 in phase two.
            assertEquals(20 - 16.1F, player.getHealth(), 1e-4);
            assertTrue(player.getDeltaMovement().dot(boss.forward()) > 0.2, "shoved outward");
            assertEquals(4.5F, effects(level, MagmaEffect.SHOCKWAVE).get(0).data().getFloatOr("R", 0));
            MagmaEffect fissure = effects(level, MagmaEffect.FISSURE).get(0);
            assertEquals(phase2 ? 7 : 5, fissure.data().getIntOr("Lines", 0));
            assertEquals(phase2 ? 10 : 8, fissure.data().getIntOr("Segments", 0));
        }
    }

    @Test
    void sweepHitsInFrontNotBehind() {
        ServerLevel level = Host.floor(30);
        CindermawEntity boss = Host.boss(level, 0, 0);
        ServerPlayer front = Host.player(level, 0, 4, GameType.SURVIVAL);
        ServerPlayer behind = Host.player(level, 0, -20, GameType.SURVIVAL);
        attackAt(level, boss, front, 2, CindermawAttack.SWEEP, 5000);
        for (ServerPlayer victim : List.of(front, behind)) {
            // One victim goes 3 blocks ahead of the boss's facing and one 3 blocks behind, both
            // healed after the sweep has begun.
            victim.setPos(boss.position().add(boss.forward().scale(victim == front ? 3 : -3)));
            victim.setHealth(20);
            victim.clearFire();
            victim.invulnerableTime = 0;
        }
        runToAge(level, boss, 12);
        // By age 12 the front victim has taken 12.6 and burns for about 60 ticks (within 3), while
        // the one behind is unhurt.
        assertEquals(20 - 12.6F, front.getHealth(), 1e-4);
        assertEquals(60, front.getRemainingFireTicks(), 3);
        assertEquals(20, behind.getHealth());
    }

    @Test
    void breathBurnsThroughTheHurtCooldown() {
        ServerLevel level = Host.floor(30);
        CindermawEntity boss = Host.boss(level, 0, 0);
        ServerPlayer player = Host.player(level, 0, 8, GameType.SURVIVAL);
        // At 5.8 blocks the first attack is the breath.
        assertEquals(CindermawAttack.BREATH, attackAt(level, boss, player, 5.8));
        runToAge(level, boss, 13);
        float before = player.getHealth();
        // From age 13 to age 23 the hurt cooldown is never reset, so three hits of 4.2 inside that
        // window show the breath gets past it.
        runToAge(level, boss, 23);
        assertEquals(3 * 4.2F, before - player.getHealth(), 1e-3, "three hits in nine ticks");
        assertTrue(player.getRemainingFireTicks() > 80);
    }

    @Test
    void barrageBombsLandNearTheTargetAndLeaveBurningPools() {
        ServerLevel level = Host.floor(40);
        CindermawEntity boss = Host.boss(level, 0, -20);
        ServerPlayer player = Host.player(level, 0, 10, GameType.SURVIVAL);
        assertEquals(CindermawAttack.BARRAGE, attackAt(level, boss, player, 25));
        // By age 14 there are three bombs in flight.
        runToAge(level, boss, 14);
        List<LavaBomb> bombs = level.getEntitiesOfClass(LavaBomb.class, EVERYWHERE);
        assertEquals(3, bombs.size());
        float lost = 0;
        // While the first bomb is alive, each tick records the largest single drop in health and
        // then heals back to 20. lost therefore ends as the biggest one-tick hit, expected to be
        // 9.8.
        for (int i = 0; i < 40 && bombs.get(0).isAlive(); i++) {
            float before = player.getHealth();
            Host.run(level, 1);
            lost = Math.max(lost, before - player.getHealth());
            player.setHealth(20);
        }
        assertFalse(bombs.get(0).isAlive(), "gone after impact");
        assertEquals(9.8F, lost, 1e-4);
        MagmaEffect pool = effects(level, MagmaEffect.POOL).get(0);
        // The first pool found must lie within 3 blocks of the player.
        assertTrue(pool.position().distanceTo(player.position()) < 3, "the first bomb aims at the target");
        // With the boss removed, only the pool can hurt the player, who stands still on it. Only
        // ticks that lose exactly 1.68 count as pool burns, and 40 ticks need at least 3 of them.
        boss.discard();
        player.clearFire();
        player.setPos(pool.position());
        player.setDeltaMovement(Vec3.ZERO);
        int hits = 0;
        for (int i = 0; i < 40; i++) {
            float before = player.getHealth();
            Host.run(level, 1);
            if (Math.abs(before - player.getHealth() - 1.68F) < 1e-3) hits++;
        }
        assertTrue(hits >= 3, "the pool burns every 10 ticks");
    }

    @Test
    void leapLandsOnTheTargetAndRaisesGeysers() {
        ServerLevel level = Host.floor(64);
        CindermawEntity boss = Host.boss(level, 0, -20);
        ServerPlayer player = Host.player(level, 0, 10, GameType.SURVIVAL);
        assertEquals(CindermawAttack.BARRAGE, attackAt(level, boss, player, 25));
        // After a barrage has run past age 61, the boss must start nothing within 100 ticks at 35
        // blocks, and at 13 blocks it starts the leap.
        runToAge(level, boss, 61);
        attackAt(level, boss, player, 35, null, 100);
        assertEquals(CindermawAttack.NONE, boss.getAttack(), "nothing reaches 35 blocks");
        assertEquals(CindermawAttack.LEAP, attackAt(level, boss, player, 13));
        while (boss.getAttack() == CindermawAttack.LEAP) Host.run(level, 1);
        assertEquals(CindermawAttack.LAND, boss.getAttack());
        assertTrue(boss.distanceTo(player) < 5, "lands near the target");
        assertTrue(player.getHealth() < 20);
        MagmaEffect geysers = effects(level, MagmaEffect.GEYSERS).get(0);
        assertEquals(10, geysers.data().getIntOr("Count", 0));
        ServerPlayer bystander = Host.player(level, 0, 0, GameType.SURVIVAL);
        // geyserPoint is added to the ring's position to place a bystander there. Within 9 ticks
        // it must take 10.5 and burn for about 80 ticks (within 2).
        bystander.setPos(geysers.position().add(geysers.geyserPoint(0)));
        Host.run(level, 9);
        assertEquals(20 - 10.5F, bystander.getHealth(), 1e-4);
        assertEquals(80, bystander.getRemainingFireTicks(), 2);
    }

    @Test
    void novaStrikesEachVictimOnceAsItsFrontPasses() {
        ServerLevel level = walledFloor();
        CindermawEntity boss = phase2Boss(level, 0, 0);
        ServerPlayer hidden = Host.player(level, 0, 10, GameType.SURVIVAL);
        // The wall hides the target, so this phase-two boss's attack is the nova. A second player
        // at (-6, -2) stands on the boss's side of the wall.
        ServerPlayer near = Host.player(level, -6, -2, GameType.SURVIVAL);
        boss.hurtServer(level, level.damageSources().playerAttack(hidden), 1);
        while (boss.getAttack() != CindermawAttack.NOVA) Host.run(level, 1);
        // Age 22 + 28 = 50 is well past the point where the front has crossed both players. Each
        // has lost exactly 11.2, so each was hit once.
        runToAge(level, boss, 22 + 28);
        assertEquals(20 - 11.2F, hidden.getHealth(), 1e-4);
        assertEquals(20 - 11.2F, near.getHealth(), 1e-4);
    }

    @Test
    void roarAtHalfHealthIsUnhurtThenBurstsIntoPhaseTwo() {
        ServerLevel level = Host.floor(20);
        CindermawEntity boss = Host.boss(level, 0, 0);
        ServerPlayer player = Host.player(level, 0, 5, GameType.SURVIVAL);
        // 171 - 2 = 169 puts health under half of 340 (170), and the roar starts on the next tick.
        boss.setHealth(171);
        boss.hurtServer(level, level.damageSources().playerAttack(player), 2);
        Host.run(level, 1);
        assertEquals(CindermawAttack.ROAR, boss.getAttack());
        // With the hurt cooldown cleared, a hit during the roar is still refused and health stays
        // at 169.
        boss.invulnerableTime = 0;
        assertFalse(boss.hurtServer(level, level.damageSources().playerAttack(player), 5));
        assertEquals(169, boss.getHealth());
        // By age 27 the boss is in phase two, the player 5 blocks away has taken 4.2 from the
        // burst, and the bar is yellow.
        runToAge(level, boss, 27);
        assertTrue(boss.isPhase2());
        assertEquals(20 - 4.2F, player.getHealth(), 1e-4);
        assertEquals(net.minecraft.world.BossEvent.BossBarColor.YELLOW, player.getBossBars().get(0).getColor());
    }

    @Test
    void magmaEffectsStopAtDrops() {
        ServerLevel level = new ServerLevel();
        for (int x = -10; x <= 10; x++)
            for (int z = -10; z <= 10; z++) if (z != 4 && x <= 2) level.setSolid(new BlockPos(x, -1, z));
        CindermawEntity boss = Host.boss(level, -8, -8);
        ServerPlayer before = Host.player(level, 0, 2.8, GameType.SURVIVAL);
        ServerPlayer after = Host.player(level, 0, 5.8, GameType.SURVIVAL);
        // A one-line fissure from the origin along yaw 0 (+z) must reach 'before' at z = 2.8 and
        // stop at the trench short of 'after' at z = 5.8.
        MagmaEffect.fissure(boss, Vec3.ZERO, 0, 1, 8);
        MagmaEffect.geyserRing(boss, Vec3.ZERO, 4, 8, 5);
        MagmaEffect ring = effects(level, MagmaEffect.GEYSERS).get(0);
        ServerPlayer grounded = null;
        ServerPlayer overDrop = null;
        // One victim hovers at each geyser point, with gravity off so it stays put. A point with a
        // NaN groundOffset has no ground under it and its victim must be unhurt. A point more than
        // 2 blocks in z from 2.8 must hurt its victim. Victims at the remaining points are
        // discarded. Later points overwrite earlier ones of the same sort.
        for (int i = 0; i < 8; i++) {
            ServerPlayer victim = Host.player(level, 0, 0, GameType.SURVIVAL);
            victim.setNoGravity(true);
            victim.setPos(ring.geyserPoint(i));
            if (Float.isNaN(ring.groundOffset(i))) overDrop = victim;
            else if (Math.abs(ring.geyserPoint(i).z - 2.8) > 2) grounded = victim;
            else victim.discard();
        }
        // The checks rely on at least one point of each sort existing. Otherwise grounded or
        // overDrop stays null and the assertion throws.
        Host.run(level, 30);
        assertNotEquals(20, before.getHealth());
        assertEquals(20, after.getHealth());
        assertTrue(grounded.getHealth() < 20);
        assertEquals(20, overDrop.getHealth());
    }

    @Test
    void deathClearsTheAttackAndRemovesTheBossAfterSixtyTicks() {
        ServerLevel level = Host.floor(20);
        CindermawEntity boss = Host.boss(level, 0, 0);
        // Dropped from y = 20: after 40 ticks the boss is on the ground with its full 340 health.
        // Host.join makes the client copy that the animation check reads.
        boss.setPos(0, 20, 0);
        ServerPlayer player = Host.player(level, 0, 8, GameType.SURVIVAL);
        Host.join(level, player);
        Host.run(level, 40);
        assertTrue(boss.onGround());
        assertEquals(340, boss.getHealth(), "no fall damage");
        assertNotEquals(CindermawAttack.NONE, attackAt(level, boss, player, 3));
        // 1000 damage kills the boss mid-attack. The attack resets to NONE at once and the
        // client's main controller holds the death animation.
        boss.hurtServer(level, level.damageSources().playerAttack(player), 1000);
        assertEquals(CindermawAttack.NONE, boss.getAttack());
        assertEquals(RawAnimation.begin().thenPlayAndHold("animation.cindermaw.death"), ClientTest.controller(boss, "main").getCurrentRawAnimation());
        // Removal happens exactly 60 ticks later: the boss is still present after 59 and gone
        // after the 60th.
        Host.run(level, 59);
        assertFalse(boss.isRemoved());
        Host.run(level, 1);
        assertTrue(boss.isRemoved());
    }
}
