// Stand-in for Minecraft's SimpleParticleType: a particle type without options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    /**
     * alwaysShow is dropped; Minecraft's type keeps it.
     */
    public SimpleParticleType(boolean alwaysShow) {
    }

    @Override
    public SimpleParticleType getType() {
        return this;
    }
}
