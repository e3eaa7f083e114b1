// Stand-in for Minecraft's Level: solid blocks as a set of positions, entities, game time and a random source.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public final RandomSource random = RandomSource.create();
    protected final List<Entity> entities = new ArrayList<>();
    private final Set<BlockPos> solid = new HashSet<>();
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime;

    public abstract boolean isClientSide();

    public long getGameTime() {
        return gameTime;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public void setSolid(BlockPos pos) {
        solid.add(pos);
    }

    public boolean isSolid(BlockPos pos) {
        return solid.contains(pos);
    }

    public List<BlockPos> solidIn(AABB box) {
        List<BlockPos> found = new ArrayList<>();
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++)
                    if (solid.contains(new BlockPos(x, y, z))) found.add(new BlockPos(x, y, z));
        return found;
    }

    /**
     * Always succeeds, so the same entity can be added twice, while Minecraft's server level
     * refuses an entity whose UUID is already present.
     */
    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    public void onEntityRemoved(Entity entity) {
    }

    public void dropRemoved() {
        entities.removeIf(Entity::isRemoved);
    }

    public Entity getEntity(int id) {
        for (Entity entity : entities) if (entity.getId() == id) return entity;
        return null;
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.isRemoved() && type.isInstance(entity) && entity.getBoundingBox().intersects(box)) found.add(type.cast(entity));
        }
        return found;
    }

    // the stand-in plays no audio
    public void playSound(Player player, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
    }

    /**
     * Every solid position counts as a full cube and the context's block and fluid modes are
     * ignored, while Minecraft clips against each block's shape as chosen by the context.
     */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 delta = context.getTo().subtract(from);
        double[] start = {from.x, from.y, from.z};
        double[] dir = {delta.x, delta.y, delta.z};
        int[] cell = {(int) Math.floor(start[0]), (int) Math.floor(start[1]), (int) Math.floor(start[2])};
        int[] step = new int[3];
        double[] next = new double[3];
        double[] each = new double[3];
        for (int a = 0; a < 3; a++) {
            step[a] = dir[a] > 0 ? 1 : dir[a] < 0 ? -1 : 0;
            each[a] = step[a] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / dir[a]);
            double border = step[a] > 0 ? cell[a] + 1 : cell[a];
            next[a] = step[a] == 0 ? Double.POSITIVE_INFINITY : (border - start[a]) / dir[a];
        }
        Direction[][] faces = {{Direction.EAST, Direction.WEST}, {Direction.UP, Direction.DOWN}, {Direction.SOUTH, Direction.NORTH}};
        if (isSolid(new BlockPos(cell[0], cell[1], cell[2]))) {
            return new BlockHitResult(from, Direction.UP, new BlockPos(cell[0], cell[1], cell[2]), false);
        }
        while (true) {
            int a = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            double t = next[a];
            if (t > 1) break;
            cell[a] += step[a];
            next[a] += each[a];
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (isSolid(pos)) return new BlockHitResult(from.add(delta.scale(t)), faces[a][step[a] > 0 ? 1 : 0], pos, false);
        }
        Vec3 to = context.getTo();
        // A miss always reports UP here, while Minecraft gives the side nearest the reverse of the
        // ray.
        return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to.x, to.y, to.z));
    }
}
