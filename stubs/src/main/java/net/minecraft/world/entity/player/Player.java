// Stand-in for Minecraft's Player: a living entity with a game mode, hands and armour.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private GameType gameMode = GameType.SURVIVAL;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }

    // a player stays in the level while dead, until it respawns
    @Override
    protected void tickDeath() {
        deathTime++;
    }

    @Override
    public void syncFrom(Entity server) {
        super.syncFrom(server);
        gameMode = ((Player) server).gameMode;
    }
}
