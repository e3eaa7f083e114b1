/*
 * Runs a scripted fight with no player at the keyboard. It reads a tick count, a starting distance
 * and optional flags, builds an 80 by 80 floor, adds a player, joins the client to the level, and
 * then uses a Cindermaw Core on the centre block to summon the boss. On each tick the player turns
 * to face the boss and may strike it or use the hammer. Then the server ticks, the client ticks
 * and one frame renders, in that order. A damage listener adds into the static totals. Attack
 * starts, deaths and a report every 20 ticks are printed, and a summary follows the loop.
 */
package org.hp.cindermaw.example;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import org.hp.cindermaw.Cindermaw;
import org.hp.cindermaw.ModEntities;
import org.hp.cindermaw.entity.CindermawAttack;
import org.hp.cindermaw.entity.CindermawEntity;
import org.hp.cindermaw.entity.LavaBomb;
import org.hp.cindermaw.entity.MagmaEffect;

/** Plays the game's part: loads the mod on both sides, summons the boss with a core, and fights it. */
public final class Example {
    /**
     * Labels looked up directly by MagmaEffect.kind() in the per-second report. Slot 0 has no
     * name, and a kind outside 0 to 5 would throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] KINDS = {"", "shockwave", "fissure", "geysers", "pool", "nova"};

    /**
     * These are static fields, not locals, because the damage listener lambda can only capture
     * effectively final locals and has to update them. The listener also reads tick to stamp its
     * lines.
     */
    private static int tick;
    private static float dealt;
    private static float taken;

    public static void main(String[] args) throws Exception {
        // The first two positional arguments are the ticks to simulate (default 600) and the
        // player's starting distance from the boss along -z (default 8). Flags are read from index
        // 2 on.
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 600;
        double distance = args.length > 1 ? Double.parseDouble(args[1]) : 8;
        float hit = 0;
        boolean chestplate = false;
        boolean hammer = false;
        // --hit consumes the next argument as the damage dealt every 20 ticks. The other flags are
        // booleans.
        for (int i = 2; i < args.length; i++) {
            if (args[i].equals("--hit")) hit = Float.parseFloat(args[++i]);
            if (args[i].equals("--chestplate")) chestplate = true;
            if (args[i].equals("--hammer")) hammer = true;
        }

        // the event bus logs through log4j's API; its plain console logger is enough here
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        // Loads the mod for the client distribution before the level, items and entities are
        // built, since the ModEntities entries are read below.
        FMLLoader.load(Cindermaw.class, Dist.CLIENT);
        ServerLevel level = new ServerLevel();
        // Solid blocks at y = -1 from -40 to 39 on x and z, so entities placed at y = 0 stand on
        // them. The boss search box below spans the same x and z range.
        for (int x = -40; x < 40; x++)
            for (int z = -40; z < 40; z++) level.setSolid(new BlockPos(x, -1, z));
        // With the default distance of 8 the player starts at (0.5, 0, -7.5), 8 blocks from where
        // the boss appears at (0.5, 0, 0.5).
        Vec3 start = new Vec3(0.5, 0, 0.5 - distance);
        ServerPlayer player = new ServerPlayer(level);
        player.setPos(start);
        level.addFreshEntity(player);
        if (chestplate) player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModEntities.CINDERMAW_CHESTPLATE.get()));
        Minecraft client = Minecraft.getInstance();
        // Joins the client to this server level and player, so the client can tick, hold particles
        // and render frames for it.
        client.join(level, player);

        // Counts damage after it has been applied. Damage to this player is summed and printed
        // with its source, damage to any Cindermaw is summed into dealt, and damage to anything
        // else is ignored.
        NeoForge.EVENT_BUS.addListener(LivingDamageEvent.Post.class, event -> {
            if (event.getEntity() == player) {
                taken += event.getNewDamage();
                System.out.printf("tick %d: player takes %.2f from %s%n", tick, event.getNewDamage(), event.getSource());
            } else if (event.getEntity() instanceof CindermawEntity) {
                dealt += event.getNewDamage();
            }
        });

        // Clicking the top face of block (0, -1, 0) makes the core place the boss on the block
        // above, centred at (0.5, 0, 0.5).
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModEntities.CINDERMAW_CORE.get()));
        player.getItemInHand(InteractionHand.MAIN_HAND).useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(0.5, 0, 0.5), Direction.UP, new BlockPos(0, -1, 0), false)));
        // Takes the first Cindermaw inside the floor's box. If nothing was summoned the list is
        // empty and get(0) throws.
        CindermawEntity boss = level.getEntitiesOfClass(CindermawEntity.class, new AABB(-40, -5, -40, 40, 10, 40)).get(0);
        System.out.printf("player uses a Cindermaw Core %.0f blocks away: %s appears%n", distance, boss.getDisplayName().getString());
        System.out.println("a player who dies respawns at its start");

        Map<String, Integer> attacks = new TreeMap<>();
        CindermawAttack last = CindermawAttack.NONE;
        int deaths = 0;
        // Stops at the tick limit or as soon as the boss entity has been removed.
        for (tick = 1; tick <= ticks && !boss.isRemoved(); tick++) {
            Vec3 toBoss = boss.position().subtract(player.position());
            // Subtracting 90 degrees from atan2(dz, dx) gives the yaw that faces the boss. For a
            // boss straight ahead along +z, atan2(1, 0) is 90 degrees, so the yaw is 0.
            player.setYRot((float) (Mth.atan2(toBoss.z, toBoss.x) * 180 / Math.PI) - 90);
            // The --hit strike lands once every 20 ticks and the hammer fires once every 40. Each
            // hammer use goes through a new stack, so the core stack in the main hand is not
            // touched.
            if (hit > 0 && tick % 20 == 0) boss.hurt(level.damageSources().playerAttack(player), hit);
            if (hammer && tick % 40 == 0) new ItemStack(ModEntities.CINDERMAW_HAMMER.get()).use(level, player, InteractionHand.MAIN_HAND);
            // The server ticks first, then the client, then one frame renders at partial tick 0.5.
            // The frame's vertex counts per render type are kept for the report.
            level.tick();
            client.tick();
            Map<?, Integer> vertices = client.renderFrame(0.5F).vertices();

            // An attack is counted only on the tick its value changes to something other than
            // NONE. A long attack therefore counts once, and two different attacks back to back
            // count separately.
            if (boss.getAttack() != last && boss.getAttack() != CindermawAttack.NONE) {
                attacks.merge(boss.getAttack().name(), 1, Integer::sum);
                System.out.printf("tick %d: boss starts %s (health %.1f, phase %d)%n", tick, boss.getAttack(), boss.getHealth(), boss.isPhase2() ? 2 : 1);
            }
            last = boss.getAttack();
            // Respawn is done by hand in the same tick as the death: full health, fire cleared,
            // death timer reset to 0 and the player moved back to its start.
            if (player.isDeadOrDying()) {
                deaths++;
                System.out.printf("tick %d: player dies and respawns at its start%n", tick);
                player.setHealth(player.getMaxHealth());
                player.clearFire();
                player.deathTime = 0;
                player.setPos(start);
            }
            // Once per second, every 20 ticks, prints what the player and the client currently
            // hold.
            if (tick % 20 == 0) {
                // Only the first boss bar is printed. The report says none when the player has no
                // bar.
                ServerBossEvent bar = player.getBossBars().isEmpty() ? null : player.getBossBars().get(0);
                Map<String, Integer> effects = new TreeMap<>();
                // The boxes reach 60 blocks out, wider than the floor, so effects and bombs that
                // have moved past its edge are still counted. The bomb box goes up to y = 60 to
                // catch bombs high in flight.
                for (MagmaEffect effect : level.getEntitiesOfClass(MagmaEffect.class, new AABB(-60, -20, -60, 60, 40, 60))) {
                    effects.merge(KINDS[effect.kind()], 1, Integer::sum);
                }
                int bombs = level.getEntitiesOfClass(LavaBomb.class, new AABB(-60, -20, -60, 60, 60, 60)).size();
                Map<String, Integer> particles = new TreeMap<>();
                // Lists every registered particle type under its registry path, so types with no
                // live particles still appear with 0.
                for (ParticleType<?> type : Registry.of(Registries.PARTICLE_TYPE).values()) {
                    particles.put(Registry.of(Registries.PARTICLE_TYPE).getKey(type).getPath(), client.particleEngine.particles(type).size());
                }
                Camera camera = client.gameRenderer.getMainCamera();
                // Camera yaw and pitch are shown minus the player's own, together with the
                // camera's roll. Nonzero values mean the camera has been moved off the player's
                // view.
                System.out.printf("tick %d: bar %s%n  effects %s, bombs %d%n  particles %s%n  vertices %s%n  camera offsets yaw %.3f pitch %.3f roll %.3f%n",
                        tick, bar == null ? "none" : String.format("%s %.2f %s", bar.getName().getString(), bar.getProgress(), bar.getColor()),
                        effects, bombs, particles, vertices, camera.yRot() - player.getYRot(), camera.xRot() - player.getXRot(), camera.roll());
            }
        }
        // The attack counts come out sorted by name because they sit in a TreeMap. Deaths are
        // mentioned only when there were any.
        System.out.printf("summary: attacks %s; damage dealt %.1f, taken %.1f; %s%n", attacks, dealt, taken,
                (boss.isRemoved() ? "the boss was slain" : String.format("time ran out with the boss at %.1f health", boss.getHealth()))
                        + (deaths > 0 ? ", player deaths: " + deaths : ""));
    }
}
