// Stand-in for Minecraft's EntitySpawnReason.
package net.minecraft.world.entity;

public enum EntitySpawnReason { TRIGGERED, SPAWN_ITEM_USE, LOAD }
