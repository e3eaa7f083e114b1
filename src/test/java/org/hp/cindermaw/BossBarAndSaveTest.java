/*
 * Checks the boss bar and the saved Phase2 field, using Host to build a floor, players and a boss.
 * The first test has one player join before the boss and one after. Both must see the same red bar
 * named after the boss, the bar must follow health and custom name, and discarding a player must
 * drop its bar. The second test saves a phase-two boss, loads the tag into a new entity, adds it,
 * and expects it to keep phase two and show yellow bars.
 */
package org.hp.cindermaw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.hp.cindermaw.entity.CindermawEntity;
import org.junit.jupiter.api.Test;

class BossBarAndSaveTest {
    static {
        // Host.load runs once when the class loads, before any test touches registries or levels.
        Host.load();
    }

    @Test
    void barFollowsWhoSeesTheBossItsHealthAndName() {
        ServerLevel level = Host.floor(20);
        ServerPlayer early = Host.player(level, 0, 10, GameType.SURVIVAL);
        // The boss is added between the two players, so the bar has to reach a player that joins
        // after the boss as well as one already there.
        CindermawEntity boss = Host.boss(level, 0, 0);
        ServerPlayer late = Host.player(level, 10, 0, GameType.SURVIVAL);
        ServerBossEvent bar = early.getBossBars().get(0);
        assertEquals(bar, late.getBossBars().get(0));
        assertEquals("Cindermaw", bar.getName().getString());
        assertEquals(BossEvent.BossBarColor.RED, bar.getColor());
        boss.hurtServer(level, level.damageSources().playerAttack(early), 34);
        Host.run(level, 1);
        // After one tick, 34 damage on the boss's 340 maximum health (the value the death test
        // reads after spawning) leaves 306 / 340 = 0.9 progress.
        assertEquals(0.9F, bar.getProgress(), 1e-6);
        boss.setCustomName(Component.literal("Old Smokey"));
        assertEquals("Old Smokey", bar.getName().getString());
        // Discarding only the late player clears that player's bar list and leaves the early
        // player's single bar.
        late.discard();
        assertTrue(late.getBossBars().isEmpty());
        assertEquals(1, early.getBossBars().size());
    }

    @Test
    void phaseTwoIsSavedAndLoaded() {
        ServerLevel level = Host.floor(20);
        ServerPlayer player = Host.player(level, 0, 10, GameType.SURVIVAL);
        CindermawEntity hot = BossFightTest.phase2Boss(level, 0, 0);
        CompoundTag saved = new CompoundTag();
        // Saving a phase-two boss must write the Phase2 flag as true.
        hot.saveWithoutId(new ValueOutput(saved));
        assertTrue(saved.getBooleanOr("Phase2", false));
        // The new entity is created with the LOAD reason and loaded before it is added, so it is
        // already in phase two when it enters the level.
        CindermawEntity loaded = ModEntities.CINDERMAW.get().create(level, EntitySpawnReason.LOAD);
        loaded.load(new ValueInput(saved));
        level.addFreshEntity(loaded);
        assertTrue(loaded.isPhase2());
        // Two bars: one for the original hot boss and one for the loaded copy, both seen by the
        // same player, and each must be yellow.
        assertEquals(2, player.getBossBars().size());
        player.getBossBars().forEach(bar -> assertEquals(BossEvent.BossBarColor.YELLOW, bar.getColor()));
    }
}
