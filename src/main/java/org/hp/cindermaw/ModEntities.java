/*
 * Declares the mod's entity types and items as deferred holders, each built lazily from its
 * supplier once the registers are attached in the mod constructor. The three entity types follow
 * one pattern: a constructor reference and category, hitbox size, fire immunity, tracking range,
 * update interval, and a resource key repeating the registered name. Items receive properties
 * prepared by the item register, then add rarity, fire resistance and item-specific settings.
 */
package org.hp.cindermaw;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.equipment.ArmorType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.hp.cindermaw.entity.CindermawEntity;
import org.hp.cindermaw.entity.LavaBomb;
import org.hp.cindermaw.entity.MagmaEffect;
import org.hp.cindermaw.item.CindermawArmorMaterial;
import org.hp.cindermaw.item.CindermawCoreItem;
import org.hp.cindermaw.item.CindermawHammerItem;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, Cindermaw.MOD_ID);

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(Cindermaw.MOD_ID);

    /**
     * Hitbox is 3.2 blocks wide and 3.3 tall. Tracking range counts chunks and the update interval
     * counts ticks, so the boss position syncs every second tick.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CindermawEntity>> CINDERMAW =
            ENTITIES.register("cindermaw", () -> EntityType.Builder.of(CindermawEntity::new, MobCategory.MONSTER)
                    .sized(3.2F, 3.3F)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(Cindermaw.MOD_ID, "cindermaw"))));

    public static final DeferredHolder<EntityType<?>, EntityType<LavaBomb>> LAVA_BOMB =
            ENTITIES.register("lava_bomb", () -> EntityType.Builder.of(LavaBomb::new, MobCategory.MISC)
                    .sized(0.6F, 0.6F)
                    .fireImmune()
                    .clientTrackingRange(12)
                    .updateInterval(1)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(Cindermaw.MOD_ID, "lava_bomb"))));

    public static final DeferredHolder<EntityType<?>, EntityType<MagmaEffect>> MAGMA_EFFECT =
            ENTITIES.register("magma_effect", () -> EntityType.Builder.of(MagmaEffect::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .fireImmune()
                    .clientTrackingRange(12)
                    .updateInterval(5)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(Cindermaw.MOD_ID, "magma_effect"))));

    /**
     * The core stacks to sixteen; the heart and chestplate use plain Item and differ only in their
     * properties.
     */
    public static final DeferredHolder<Item, Item> CINDERMAW_CORE = ITEMS.registerItem("cindermaw_core",
            properties -> new CindermawCoreItem(properties.stacksTo(16).rarity(Rarity.EPIC).fireResistant()));
    public static final DeferredHolder<Item, Item> CINDERMAW_HEART = ITEMS.registerItem("cindermaw_heart",
            properties -> new Item(properties.rarity(Rarity.EPIC).fireResistant()));
    public static final DeferredHolder<Item, Item> CINDERMAW_HAMMER = ITEMS.registerItem("cindermaw_hammer",
            properties -> new CindermawHammerItem(properties.rarity(Rarity.EPIC).fireResistant()));
    public static final DeferredHolder<Item, Item> CINDERMAW_CHESTPLATE = ITEMS.registerItem("cindermaw_chestplate",
            properties -> new Item(properties.humanoidArmor(CindermawArmorMaterial.MATERIAL, ArmorType.CHESTPLATE)
                    .rarity(Rarity.EPIC)
                    .fireResistant()));

    /**
     * Private constructor: the class only holds static registration fields.
     */
    private ModEntities() {
    }
}
