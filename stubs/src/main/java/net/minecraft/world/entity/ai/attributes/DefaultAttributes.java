// Stand-in for Minecraft's DefaultAttributes: attributes registered per entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    private DefaultAttributes() {
    }

    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    // types without registered attributes (players, test mobs) get the plain monster set
    public static AttributeSupplier getSupplier(EntityType<?> type) {
        return SUPPLIERS.computeIfAbsent(type, t -> Monster.createMonsterAttributes().build());
    }
}
