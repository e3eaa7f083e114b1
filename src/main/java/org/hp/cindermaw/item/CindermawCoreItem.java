package org.hp.cindermaw.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

import org.hp.cindermaw.ModEntities;
import org.hp.cindermaw.entity.CindermawEntity;

/**
 * The Cindermaw Core. Used on a block, it summons the boss on the clicked face and
 * starts its entrance; anyone but a creative player uses up one core.
 */
public final class CindermawCoreItem extends Item {
    public CindermawCoreItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (context.getLevel() instanceof ServerLevel level) {
            CindermawEntity boss = ModEntities.CINDERMAW.get().create(level, EntitySpawnReason.SPAWN_ITEM_USE);
            if (boss == null) return InteractionResult.FAIL;
            BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
            boss.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
            level.addFreshEntity(boss);
            boss.beginEntrance();
            Player player = context.getPlayer();
            if (player == null || !player.isCreative()) context.getItemInHand().shrink(1);
        }
        return InteractionResult.SUCCESS;
    }
}
