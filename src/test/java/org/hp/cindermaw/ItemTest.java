/*
 * These tests use the mod's four items on the stone floors that Host builds. The core summons the
 * boss and uses up one item, but only outside creative. The hammer's fissure hurts another player,
 * but not the wielder or the wielder's tamed pet. The chestplate puts out fire and sometimes burns
 * and damages an attacker that is close. Each test makes its own level and moves it forward with
 * Host.run, which ticks the client only after Host.join.
 */
package org.hp.cindermaw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.hp.cindermaw.entity.CindermawAttack;
import org.hp.cindermaw.entity.CindermawEntity;
import org.hp.cindermaw.entity.MagmaEffect;
import org.junit.jupiter.api.Test;

class ItemTest {
    static {
        // Host.load has an empty body, but calling it runs Host's static initializer. That loads
        // the mod once per JVM, before any test reads the mod's registries.
        Host.load();
    }

    /** a zombie-like attacker */
    static final class Brute extends Monster {
        /**
         * This type is built straight from a resource key and is never put in a registry. It is
         * created with a null spawn reason, so it needs no registration to run in the test level.
         */
        static final EntityType<Brute> TYPE = EntityType.Builder.of(Brute::new, MobCategory.MONSTER).sized(0.6F, 1.95F)
                .build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.parse("test:brute")));

        Brute(EntityType<Brute> type, Level level) {
            super(type, level);
        }
    }

    /** a tamed animal */
    static final class Pet extends TamableAnimal {
        static final EntityType<Pet> TYPE = EntityType.Builder.of(Pet::new, MobCategory.CREATURE).sized(0.6F, 0.85F)
                .build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.parse("test:pet")));

        Pet(EntityType<Pet> type, Level level) {
            super(type, level);
        }
    }

    /**
     * The hit is on the UP face of the floor block at (0,-1,0), at the point (0.5,0,0.5). The
     * first test expects the boss to appear exactly at that point.
     */
    static InteractionResult useCoreOnFloor(ServerPlayer player) {
        return player.getItemInHand(InteractionHand.MAIN_HAND).useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(0.5, 0, 0.5), Direction.UP, new BlockPos(0, -1, 0), false)));
    }

    @Test
    void coreSummonsTheBossWhichLandsThreeTicksLater() {
        ServerLevel level = Host.floor(20);
        ServerPlayer player = Host.player(level, 0, 8, GameType.SURVIVAL);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModEntities.CINDERMAW_CORE.get(), 2));
        assertEquals(InteractionResult.SUCCESS, useCoreOnFloor(player));
        // A survival player starts with 2 cores, so 1 left shows that exactly one was used.
        assertEquals(1, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
        List<CindermawEntity> bosses = level.getEntitiesOfClass(CindermawEntity.class, BossFightTest.EVERYWHERE);
        assertEquals(1, bosses.size());
        CindermawEntity boss = bosses.get(0);
        assertEquals(new Vec3(0.5, 0, 0.5).toString(), boss.position().toString());
        // The boss is still NONE after two ticks and turns to LAND on the third, so the landing
        // happens on the third server tick after the summon.
        Host.run(level, 2);
        assertEquals(CindermawAttack.NONE, boss.getAttack());
        Host.run(level, 1);
        assertEquals(CindermawAttack.LAND, boss.getAttack());
        // getFloatOr gives 0 when the "R" tag is missing, so a missing tag fails this check
        // instead of throwing.
        assertEquals(7F, BossFightTest.effects(level, MagmaEffect.SHOCKWAVE).get(0).data().getFloatOr("R", 0));

        ServerPlayer creative = Host.player(level, 8, 0, GameType.CREATIVE);
        creative.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModEntities.CINDERMAW_CORE.get(), 2));
        useCoreOnFloor(creative);
        // A creative player's stack stays at 2, so nothing was used.
        assertEquals(2, creative.getItemInHand(InteractionHand.MAIN_HAND).getCount());
    }

    @Test
    void hammerFissureStrikesOthersNotTheWielderOrItsTame() {
        ServerLevel level = Host.floor(20);
        ServerPlayer wielder = Host.player(level, 0, 0, GameType.SURVIVAL);
        ServerPlayer other = Host.player(level, 0, 4, GameType.SURVIVAL);
        Pet pet = Pet.TYPE.create(level, null);
        pet.tame(wielder);
        // sin(-18°) ≈ -0.309, which puts the pet at x ≈ 0.87, z ≈ 2.66. That is 2.8 blocks from
        // the wielder and 18° off the +z line toward the other player at z=4.
        pet.setPos(-Math.sin(Math.toRadians(-18)) * 2.8, 0, Math.cos(Math.toRadians(-18)) * 2.8);
        level.addFreshEntity(pet);
        ItemStack hammer = new ItemStack(ModEntities.CINDERMAW_HAMMER.get());
        assertEquals(InteractionResult.SUCCESS, hammer.use(level, wielder, InteractionHand.MAIN_HAND));
        // 30 ticks must cover the whole fissure; the health checks below are read only after it.
        Host.run(level, 30);
        // A survival player has 20 health, so the other player took exactly 7 damage.
        assertEquals(20 - 7F, other.getHealth());
        assertEquals(20F, wielder.getHealth());
        assertEquals(pet.getMaxHealth(), pet.getHealth());
    }

    @Test
    void chestplateCancelsFireAndBurnsCloseAttackersSometimes() {
        ServerLevel level = Host.floor(20);
        ServerPlayer wearer = Host.player(level, 0, 0, GameType.SURVIVAL);
        // The client has to join, or Host.run never ticks it and the particle check at the end
        // would see no particles.
        Host.join(level, wearer);
        wearer.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModEntities.CINDERMAW_CHESTPLATE.get()));
        // One tick after setting 21 fire ticks, both health and fire are at their start values.
        // This shows the fire was cancelled before it could do any damage.
        wearer.setRemainingFireTicks(21);
        Host.run(level, 1);
        assertEquals(20F, wearer.getHealth());
        assertEquals(0, wearer.getRemainingFireTicks());

        Brute brute = Brute.TYPE.create(level, null);
        level.addFreshEntity(brute);
        // This runs 200 trials at 2 blocks and 200 at 5 blocks. At 5 there must be no burns. At 2
        // the count must fall between 21 and 119. That is a wide band around 70, which is 35% of
        // 200, so chance alone rarely fails the test.
        for (double distance : new double[] {2, 5}) {
            brute.setPos(distance, 0, 0);
            int burned = 0;
            for (int i = 0; i < 200; i++) {
                // Both entities get their health and invulnerableTime reset before each trial.
                // Without this, hits that fall inside the damage cooldown would be ignored, and
                // each trial would no longer be independent.
                wearer.invulnerableTime = 0;
                wearer.setHealth(20);
                brute.invulnerableTime = 0;
                brute.setHealth(20);
                wearer.hurtServer(level, level.damageSources().mobAttack(brute), 1);
                // A burn is counted only when the brute has exactly 80 fire ticks. The same burn
                // must also take 3 health (20 to 17).
                if (brute.getRemainingFireTicks() == 80) {
                    burned++;
                    assertEquals(17F, brute.getHealth(), "thorns");
                }
                // The fire is cleared so that the next trial's check for 80 ticks only sees a new
                // ignition.
                brute.clearFire();
            }
            if (distance > 4) assertEquals(0, burned);
            else assertTrue(burned > 20 && burned < 120, "about 35%: " + burned);
        }
        assertFalse(Minecraft.getInstance().particleEngine.particles(ModParticles.BLAZE_FLAME.get()).isEmpty());
    }
}
