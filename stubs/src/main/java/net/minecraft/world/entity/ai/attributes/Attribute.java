// Stand-in for Minecraft's Attribute: a named value with a default.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

/**
 * Its own holder here; Minecraft hands attributes out as registry holders.
 */
public record Attribute(String name, double defaultValue) implements Holder<Attribute> {
    @Override
    public Attribute value() {
        return this;
    }
}
