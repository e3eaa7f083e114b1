// Stand-in for Minecraft's StreamCodec: the stand-in syncs by copy, so it only names the codec.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
}
