// Stand-in for Minecraft's ServerPlayer: the server's copy of a player, with the boss bars it is shown.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    final List<ServerBossEvent> bossBars = new ArrayList<>();

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public List<ServerBossEvent> getBossBars() {
        return List.copyOf(bossBars);
    }
}
