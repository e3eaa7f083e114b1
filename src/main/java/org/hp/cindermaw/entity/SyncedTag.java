/*
 * Defines a single entity data serializer that syncs a CompoundTag to clients and queues it in a
 * deferred register under the cindermaw namespace, so entity data accessors can use COMPOUND.
 */
package org.hp.cindermaw.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.syncher.EntityDataSerializer;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Registers an entity data serializer for a synced CompoundTag. */
public final class SyncedTag {
    public static final DeferredRegister<EntityDataSerializer<?>> SERIALIZERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ENTITY_DATA_SERIALIZERS, "cindermaw");

    public static final EntityDataSerializer<CompoundTag> COMPOUND = new EntityDataSerializer<>() {
        public StreamCodec<? super RegistryFriendlyByteBuf, CompoundTag> codec() {
            // The whole tag is written to and read from the buffer by this stock codec.
            return ByteBufCodecs.TRUSTED_COMPOUND_TAG;
        }

        @Override
        public CompoundTag copy(final CompoundTag t) { return t.copy(); }
    };

    static {
        // Runs once, on class initialization; the supplier returns the same COMPOUND instance
        // entities reference.
        SERIALIZERS.register("compound_tag", () -> COMPOUND);
    }

    private SyncedTag() {}
}
