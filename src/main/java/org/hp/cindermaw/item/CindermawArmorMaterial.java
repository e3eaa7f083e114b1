package org.hp.cindermaw.item;

import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;

/**
 * The Cindermaw armor material.
 *
 * <p>Durability factor 37, defence only on the chestplate, enchantability 16,
 * and 3.5 toughness / 0.15 knockback resistance.
 */
public final class CindermawArmorMaterial {
    private CindermawArmorMaterial() {}

    /** Repair tag — items in it repair Cindermaw armor. */
    public static final TagKey<Item> REPAIR = TagKey.create(
        Registries.ITEM,
        Identifier.fromNamespaceAndPath("cindermaw", "repairs_cindermaw_armor")
    );

    public static final ResourceKey<EquipmentAsset> ASSET = ResourceKey.create(
        EquipmentAssets.ROOT_ID,
        Identifier.fromNamespaceAndPath("cindermaw", "cindermaw")
    );

    /** The canonical Cindermaw armor material. */
    public static final ArmorMaterial MATERIAL = new ArmorMaterial(
        37,
        Map.of(
            ArmorType.CHESTPLATE, 9
        ),
        16,
        SoundEvents.ARMOR_EQUIP_NETHERITE,
        3.5F,
        0.15F,
        REPAIR,
        ASSET
    );
}
