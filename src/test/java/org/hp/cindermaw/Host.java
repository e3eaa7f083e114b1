package org.hp.cindermaw;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.GameType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLLoader;

import org.hp.cindermaw.entity.CindermawEntity;

/** The shared fixture: the mod loaded once by the host on the client dist, and stone floors to fight on. */
public final class Host {
    static {
        // Runs once per JVM, the first time Host is used; load() is empty and exists only to
        // trigger this.
        try {
            FMLLoader.load(Cindermaw.class, Dist.CLIENT);
        } catch (ReflectiveOperationException e) {
            // A failed load fails class initialisation, so every later use of Host throws
            // NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * The level the client last joined; run() ticks the client only for this level.
     */
    private static ServerLevel joined;

    private Host() {
    }

    /** loads the mod, once */
    public static void load() {
    }

    /** a stone floor whose top is at y = 0, from -half to half on x and z */
    public static ServerLevel floor(int half) {
        ServerLevel level = new ServerLevel();
        // Blocks sit at y = -1 so their tops are at y = 0; half 20 gives 41 × 41 = 1681 blocks.
        for (int x = -half; x <= half; x++)
            for (int z = -half; z <= half; z++) level.setSolid(new BlockPos(x, -1, z));
        return level;
    }

    public static ServerPlayer player(ServerLevel level, double x, double z, GameType mode) {
        ServerPlayer player = new ServerPlayer(level);
        player.setGameMode(mode);
        // At y = 0 the player stands on the floor's top face.
        player.setPos(x, 0, z);
        level.addFreshEntity(player);
        return player;
    }

    public static CindermawEntity boss(ServerLevel level, double x, double z) {
        CindermawEntity boss = ModEntities.CINDERMAW.get().create(level, EntitySpawnReason.TRIGGERED);
        boss.setPos(x, 0, z);
        level.addFreshEntity(boss);
        return boss;
    }

    /** the client joins the level as this player, as the game does */
    public static void join(ServerLevel level, ServerPlayer player) {
        Minecraft.getInstance().join(level, player);
        joined = level;
    }

    /** one rendered frame of the client */
    public static Map<RenderType, Integer> frame() {
        return Minecraft.getInstance().renderFrame(0.5F).vertices();
    }

    /** server ticks, each followed by the client's tick when a client has joined this level */
    public static void run(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
            if (level == joined) Minecraft.getInstance().tick();
        }
    }
}
