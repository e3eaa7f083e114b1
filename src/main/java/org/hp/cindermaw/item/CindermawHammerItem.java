package org.hp.cindermaw.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

import org.hp.cindermaw.entity.MagmaEffect;

/**
 * The Cindermaw Hammer. Used, it casts a three-line magma fissure from the wielder
 * along its facing, which spares the wielder, its allies and its own tamed animals.
 */
public final class CindermawHammerItem extends Item {
    public CindermawHammerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!level.isClientSide()) {
            MagmaEffect.fissure(player, player.position(), player.getYRot(), 3, 8f, 7f);
        }
        return InteractionResult.SUCCESS;
    }
}
