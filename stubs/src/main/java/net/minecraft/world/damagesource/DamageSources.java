// Stand-in for Minecraft's DamageSources: builds the damage sources the mod and the stand-in deal.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class DamageSources {
    private static final DamageType MOB_ATTACK = new DamageType("mob", Set.of());
    private static final DamageType MOB_PROJECTILE = new DamageType("mobProjectile", Set.of());
    private static final DamageType PLAYER_ATTACK = new DamageType("player", Set.of());
    private static final DamageType THORNS = new DamageType("thorns", Set.of());
    private static final DamageType ON_FIRE = new DamageType("onFire", Set.of(DamageTypeTags.IS_FIRE));
    /**
     * Only the on-fire type carries a tag here; in Minecraft damage type tags come from data, so
     * fall damage, for example, is tagged as fall damage there but not here.
     */
    private static final DamageType FALL = new DamageType("fall", Set.of());

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(MOB_ATTACK, mob, mob);
    }

    public DamageSource mobProjectile(Entity projectile, LivingEntity owner) {
        return new DamageSource(MOB_PROJECTILE, projectile, owner);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(PLAYER_ATTACK, player, player);
    }

    public DamageSource thorns(Entity wearer) {
        return new DamageSource(THORNS, wearer, wearer);
    }

    public DamageSource onFire() {
        return new DamageSource(ON_FIRE, null, null);
    }

    public DamageSource fall() {
        return new DamageSource(FALL, null, null);
    }
}
