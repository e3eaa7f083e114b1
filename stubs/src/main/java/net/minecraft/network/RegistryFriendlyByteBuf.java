// Stand-in for Minecraft's RegistryFriendlyByteBuf: no network in the stand-in.
package net.minecraft.network;

public final class RegistryFriendlyByteBuf {
}
