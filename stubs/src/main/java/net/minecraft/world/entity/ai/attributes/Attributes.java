// Stand-in for Minecraft's Attributes: the ones the mod and the stand-in read.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = new Attribute("max_health", 20.0);
    public static final Holder<Attribute> ARMOR = new Attribute("armor", 0.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = new Attribute("movement_speed", 0.1);
    public static final Holder<Attribute> ATTACK_DAMAGE = new Attribute("attack_damage", 2.0);
    /**
     * Sixteen here, while Minecraft's default follow range is 32.
     */
    public static final Holder<Attribute> FOLLOW_RANGE = new Attribute("follow_range", 16.0);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = new Attribute("knockback_resistance", 0.0);

    private Attributes() {
    }
}
