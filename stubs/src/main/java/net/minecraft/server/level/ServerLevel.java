// Stand-in for Minecraft's ServerLevel: ticks its entities, tracks who sees whom, and sends particles to the client.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    @Override
    public boolean isClientSide() {
        return false;
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        super.addFreshEntity(entity);
        for (Entity other : getEntities()) {
            if (other == entity || other.isRemoved()) continue;
            if (entity instanceof ServerPlayer player) other.startSeenByPlayer(player);
            if (other instanceof ServerPlayer player) entity.startSeenByPlayer(player);
        }
        return true;
    }

    @Override
    public void onEntityRemoved(Entity entity) {
        for (Entity other : getEntities()) {
            if (other == entity || other.isRemoved()) continue;
            if (entity instanceof ServerPlayer player) other.stopSeenByPlayer(player);
            if (other instanceof ServerPlayer player) entity.stopSeenByPlayer(player);
        }
    }

    public void tick() {
        gameTime++;
        for (Entity entity : getEntities()) {
            if (!entity.isRemoved()) entity.tick();
        }
        dropRemoved();
    }

    /**
     * Particles are added straight to the client level and the particle count is returned, whereas
     * Minecraft sends a packet to each nearby player and returns how many players received it.
     */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null) return 0;
        if (count == 0) {
            client.level.addParticle(type, x, y, z, xDist * speed, yDist * speed, zDist * speed);
            return 1;
        }
        for (int i = 0; i < count; i++) {
            client.level.addParticle(type, x + random.nextGaussian() * xDist, y + random.nextGaussian() * yDist, z + random.nextGaussian() * zDist,
                    random.nextGaussian() * speed, random.nextGaussian() * speed, random.nextGaussian() * speed);
        }
        return count;
    }
}
