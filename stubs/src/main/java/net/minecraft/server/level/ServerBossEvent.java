// Stand-in for Minecraft's ServerBossEvent: a boss bar shown to the players added to it.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
    }

    /**
     * Only records the bar; Minecraft also sends a packet.
     */
    public void addPlayer(ServerPlayer player) {
        if (!player.bossBars.contains(this)) player.bossBars.add(this);
    }

    public void removePlayer(ServerPlayer player) {
        player.bossBars.remove(this);
    }
}
