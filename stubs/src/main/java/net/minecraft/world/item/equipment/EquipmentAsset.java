// Stand-in for Minecraft's EquipmentAsset: the id of worn-armour art.
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {
}
