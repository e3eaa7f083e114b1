package org.hp.cindermaw.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.hp.cindermaw.ModEntities;
import org.hp.cindermaw.ModParticles;

/**
 * Cindermaw chestplate event handlers. Two listeners, both gated on wearing
 * the chestplate:
 *
 * <ol>
 *   <li><b>Fire immune.</b> Any damage tagged {@link DamageTypeTags#IS_FIRE}
 *       is cancelled and the wearer is extinguished.</li>
 *   <li><b>Flame thorns.</b> When the wearer is hit directly by a living
 *       attacker within four blocks, 35% chance to set the attacker on fire
 *       for 80 ticks and deal 3 thorns damage.</li>
 * </ol>
 */
public final class CindermawGearEvents {
    private CindermawGearEvents() {}

    @SubscribeEvent
    public static void onAttack(LivingIncomingDamageEvent event) {
        LivingEntity wearer = event.getEntity();
        if (!event.getSource().is(DamageTypeTags.IS_FIRE)) return;
        if (!wearer.getItemBySlot(EquipmentSlot.CHEST).is(ModEntities.CINDERMAW_CHESTPLATE.get())) return;
        // Cancelling here blocks the whole hit before armour or health are touched. The extinguish
        // stops later burn ticks.
        event.setCanceled(true);
        wearer.clearFire();
    }

    @SubscribeEvent
    public static void onHurt(LivingDamageEvent.Post event) {
        LivingEntity wearer = event.getEntity();
        if (wearer.level().isClientSide()) return;
        if (!wearer.getItemBySlot(EquipmentSlot.CHEST).is(ModEntities.CINDERMAW_CHESTPLATE.get())) return;
        // Reflect only onto a living direct attacker other than the wearer, within four blocks.
        if (!(event.getSource().getDirectEntity() instanceof LivingEntity attacker)) return;
        if (attacker == wearer || attacker.distanceTo(wearer) > 4.0F) return;
        // nextFloat is in [0, 1), so only 35% of hits get past this line.
        if (wearer.getRandom().nextFloat() >= 0.35F) return;
        attacker.setRemainingFireTicks(80);
        attacker.hurt(wearer.damageSources().thorns(wearer), 3.0F);

        // Visual + audio pop — a spray of blaze fire from the chest aimed at the attacker, plus
        // an embers drift. Server-side broadcast so other players near the wearer see it too.
        if (wearer.level() instanceof ServerLevel server) {
            // Chest height. For a 1.8-tall player this is 1.17 blocks up.
            Vec3 from = wearer.position().add(0, wearer.getBbHeight() * 0.65, 0);
            Vec3 dir = attacker.position()
                .add(0, attacker.getBbHeight() * 0.5, 0)
                .subtract(from)
                .normalize();
            for (int i = 0; i < 10; i++) {
                // With a count of 0, sendParticles treats the three offsets as a direction and the
                // last value as speed. This gives ten flames along the same line, at speeds from
                // 0.15 up to 0.42 (0.15 + 9 × 0.03).
                server.sendParticles(
                    ModParticles.BLAZE_FLAME.get(),
                    from.x, from.y, from.z,
                    0, dir.x, dir.y, dir.z, 0.15 + i * 0.03
                );
            }
            // A count of 8 scatters the embers randomly within ±0.3 around the chest.
            server.sendParticles(
                ModParticles.EMBER.get(),
                from.x, from.y, from.z,
                8, 0.3, 0.3, 0.3, 0.08
            );
            // Passing null as the player means the wearer hears the sound too.
            server.playSound(null, wearer.getX(), wearer.getY(), wearer.getZ(),
                SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 0.8F, 0.8F);
        }
    }
}
