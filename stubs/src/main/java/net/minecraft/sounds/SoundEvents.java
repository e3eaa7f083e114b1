// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent RAVAGER_ROAR = sound("ravager.roar");
    public static final SoundEvent GENERIC_EXPLODE = sound("generic.explode");
    public static final SoundEvent ANVIL_LAND = sound("anvil.land");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = sound("player.attack_sweep");
    public static final SoundEvent FIRECHARGE_USE = sound("firecharge.use");
    public static final SoundEvent BLAZE_SHOOT = sound("blaze.shoot");
    public static final SoundEvent BLAZE_AMBIENT = sound("blaze.ambient");
    public static final SoundEvent RAVAGER_ATTACK = sound("ravager.attack");
    public static final SoundEvent RAVAGER_DEATH = sound("ravager.death");
    public static final SoundEvent LAVA_AMBIENT = sound("lava.ambient");
    public static final SoundEvent IRON_GOLEM_HURT = sound("iron.golem_hurt");
    public static final SoundEvent IRON_GOLEM_DEATH = sound("iron.golem_death");
    public static final SoundEvent RAVAGER_STEP = sound("ravager.step");
    public static final SoundEvent LAVA_POP = sound("lava.pop");
    public static final SoundEvent ARMOR_EQUIP_NETHERITE = sound("armor.equip_netherite");

    private SoundEvents() {
    }

    /**
     * Identifiers are built from short paths such as ravager.roar, while Minecraft registers its
     * sound events under paths such as entity.ravager.roar, so these ids differ from the game's.
     */
    private static SoundEvent sound(String name) {
        return new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", name));
    }
}
