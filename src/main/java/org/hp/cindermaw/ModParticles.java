/*
 * Declares the mod's five particle types and holds the deferred register that creates them under
 * the mod's namespace. Each holder resolves only after this register has been attached and
 * registration has run, so code that reads the types must wait until then.
 */
package org.hp.cindermaw;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, Cindermaw.MOD_ID);

    /**
     * Every type gets the same true flag. Each name here becomes the registry path that particle
     * definitions and spawn calls refer to.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> EMBER =
            PARTICLES.register("ember", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CINDER_SMOKE =
            PARTICLES.register("cinder_smoke", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLAZE_FLAME =
            PARTICLES.register("blaze_flame", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> MAGMA_CHUNK =
            PARTICLES.register("magma_chunk", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> HEAT_FLASH =
            PARTICLES.register("heat_flash", () -> new SimpleParticleType(true));

    private ModParticles() {
    }
}
