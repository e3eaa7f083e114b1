// Stand-in for Minecraft's Item: stack size, rarity and the use hooks.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private final int maxStackSize;

    public Item(Properties properties) {
        maxStackSize = properties.maxStackSize;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public static class Properties {
        private int maxStackSize = 64;

        public Properties stacksTo(int size) {
            maxStackSize = size;
            return this;
        }

        // the stand-in draws no tooltips
        public Properties rarity(Rarity rarity) {
            return this;
        }

        // item entities and lava are not simulated in the stand-in
        public Properties fireResistant() {
            return this;
        }

        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            // Only the stack size of one is kept, while Minecraft also adds durability, armor
            // attributes and the equippable slot.
            return stacksTo(1);
        }
    }
}
