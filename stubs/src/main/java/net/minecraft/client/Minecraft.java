// Stand-in for Minecraft's client: mirrors the server's entities each tick, ticks them and the particles, and renders frames.
package net.minecraft.client;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public final GameRenderer gameRenderer = new GameRenderer();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private ServerLevel server;
    private ServerPlayer serverPlayer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public void join(ServerLevel server, ServerPlayer serverPlayer) {
        this.server = server;
        this.serverPlayer = serverPlayer;
        level = new ClientLevel();
        player = null;
        mirror();
    }

    public void tick() {
        if (level == null) return;
        mirror();
        for (Entity entity : level.getEntities()) entity.tick();
        particleEngine.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * Copies server entities into the client level by direct reference each tick; the real client
     * learns of them only through network packets.
     */
    private void mirror() {
        level.setGameTime(server.getGameTime());
        Set<Integer> live = new HashSet<>();
        for (Entity source : server.getEntities()) {
            if (source.isRemoved()) continue;
            live.add(source.getId());
            Entity copy = level.getEntity(source.getId());
            if (copy == null) {
                copy = source instanceof ServerPlayer ? new LocalPlayer(level) : source.getType().create(level, EntitySpawnReason.LOAD);
                copy.setId(source.getId());
                level.addFreshEntity(copy);
            }
            copy.syncFrom(source);
            if (source == serverPlayer) player = (LocalPlayer) copy;
        }
        level.getEntities().stream().filter(e -> !live.contains(e.getId())).forEach(Entity::discard);
        level.dropRemoved();
    }

    public SubmitNodeCollector renderFrame(float partialTick) {
        Camera camera = gameRenderer.getMainCamera();
        camera.setup(player, partialTick);
        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(
                new ViewportEvent.ComputeCameraAngles(camera, partialTick, camera.yRot(), camera.xRot(), camera.roll()));
        camera.setRotation(angles.getYaw(), angles.getPitch(), angles.getRoll());
        return entityRenderDispatcher.render(level, camera, partialTick);
    }
}
