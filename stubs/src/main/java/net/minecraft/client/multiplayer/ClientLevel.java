// Stand-in for Minecraft's ClientLevel: the client's copies of the server's entities, its light and particles.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    @Override
    public boolean isClientSide() {
        return true;
    }

    public void setGameTime(long time) {
        gameTime = time;
    }

    public Iterable<Entity> entitiesForRendering() {
        return getEntities();
    }

    public void addParticle(ParticleOptions type, double x, double y, double z, double vx, double vy, double vz) {
        Minecraft.getInstance().particleEngine.createParticle(type, x, y, z, vx, vy, vz);
    }

    // no light sources: sky light 15 under open sky, else dark
    public int getLightCoords(BlockPos pos) {
        for (int y = pos.getY() + 1; y <= pos.getY() + 64; y++) {
            if (isSolid(new BlockPos(pos.getX(), y, pos.getZ()))) return 0;
        }
        return 15 << 20;
    }
}
