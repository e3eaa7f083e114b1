// Stand-in for Minecraft's Particle: a client-only point that ages, falls, moves (stopping at solid blocks) and dies.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double x;
    protected double y;
    protected double z;
    protected double xo;
    protected double yo;
    protected double zo;
    protected double xd;
    protected double yd;
    protected double zd;
    protected boolean hasPhysics = true;
    protected boolean onGround;
    protected boolean removed;
    protected int age;
    protected int lifetime;
    protected float gravity;
    protected float friction = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = this.xo = x;
        this.y = this.yo = y;
        this.z = this.zo = z;
    }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
    }

    /**
     * Collision here tests only three points against whole solid blocks; Minecraft's particles
     * collide their bounding box with block shapes.
     */
    private void move(double dx, double dy, double dz) {
        if (hasPhysics) {
            onGround = false;
            if (level.isSolid(BlockPos.containing(x, y + dy, z))) {
                if (dy < 0.0) {
                    y = Math.floor(y + dy) + 1.0;
                    onGround = true;
                }
                dy = 0.0;
                yd = 0.0;
            }
            if (level.isSolid(BlockPos.containing(x + dx, y + dy, z))) {
                dx = 0.0;
                xd = 0.0;
            }
            if (level.isSolid(BlockPos.containing(x + dx, y + dy, z + dz))) {
                dz = 0.0;
                zd = 0.0;
            }
        }
        x += dx;
        y += dy;
        z += dz;
    }

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public int getLifetime() {
        return lifetime;
    }

    public Vec3 getPos() {
        return new Vec3(x, y, z);
    }

    protected int getLightCoords(float partial) {
        return level.getLightCoords(BlockPos.containing(x, y, z));
    }
}
