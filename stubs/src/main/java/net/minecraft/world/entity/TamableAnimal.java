// Stand-in for Minecraft's TamableAnimal: an animal that a player may own.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends PathfinderMob {
    private LivingEntity owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public void tame(Player player) {
        owner = player;
    }

    public boolean isOwnedBy(LivingEntity entity) {
        return entity != null && entity == owner;
    }
}
