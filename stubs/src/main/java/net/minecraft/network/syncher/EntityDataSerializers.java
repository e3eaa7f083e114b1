// Stand-in for Minecraft's built-in entity data serializers.
package net.minecraft.network.syncher;

import net.minecraft.network.codec.ByteBufCodecs;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> INT = () -> ByteBufCodecs.VAR_INT;
    public static final EntityDataSerializer<Float> FLOAT = () -> ByteBufCodecs.FLOAT;
    public static final EntityDataSerializer<Boolean> BOOLEAN = () -> ByteBufCodecs.BOOL;

    private EntityDataSerializers() {
    }
}
