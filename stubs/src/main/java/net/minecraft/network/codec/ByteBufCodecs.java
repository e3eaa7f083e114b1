// Stand-in for Minecraft's ByteBufCodecs: the stand-in copies synched values, so codecs are only named.
package net.minecraft.network.codec;

import net.minecraft.nbt.CompoundTag;

public final class ByteBufCodecs {
    public static final StreamCodec<Object, Integer> VAR_INT = new StreamCodec<>() { };
    public static final StreamCodec<Object, Float> FLOAT = new StreamCodec<>() { };
    public static final StreamCodec<Object, Boolean> BOOL = new StreamCodec<>() { };
    public static final StreamCodec<Object, CompoundTag> TRUSTED_COMPOUND_TAG = new StreamCodec<>() { };

    private ByteBufCodecs() {
    }
}
