// Stand-in for Minecraft's TargetGoal: keeps a valid target within follow range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;

    protected TargetGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    protected boolean canAttack(LivingEntity target) {
        return target != null && target != mob && target.isAlive() && target.level() == mob.level()
                && !(target instanceof Player player && (player.isCreative() || player.isSpectator()))
                && mob.distanceTo(target) <= mob.getAttributeValue(Attributes.FOLLOW_RANGE);
    }

    @Override
    public boolean canContinueToUse() {
        // Losing sight never ends the target here, while Minecraft drops it after a spell unseen
        // when sight is required.
        return canAttack(mob.getTarget());
    }

    @Override
    public void stop() {
        mob.setTarget(null);
    }
}
