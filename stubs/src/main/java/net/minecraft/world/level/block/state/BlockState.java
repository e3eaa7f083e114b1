// Stand-in for Minecraft's BlockState: the stand-in world only knows solid or air.
package net.minecraft.world.level.block.state;

public final class BlockState {
}
