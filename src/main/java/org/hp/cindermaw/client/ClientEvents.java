/*
 * Static handlers for NeoForge client setup events hook the mod's visuals into the game. One
 * registers a custom render pipeline, one binds each of three entity types to its renderer
 * constructor, and one gives five particle types sprite-backed factories. All five factories are
 * the same CinderParticle provider class, told apart only by a style value.
 */
package org.hp.cindermaw.client;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;

import org.hp.cindermaw.ModEntities;
import org.hp.cindermaw.ModParticles;

/** Client registration: render pipelines, entity renderers and particle factories. */
public final class ClientEvents {

    /**
     * Never instantiated; every member is a static event handler.
     */
    private ClientEvents() {}

    @SubscribeEvent
    public static void registerPipelines(RegisterRenderPipelinesEvent event) {
        event.registerPipeline(VfxDraw.ADDITIVE);
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // get() resolves the deferred registry entry, which is already filled by the time
        // renderers are registered.
        event.registerEntityRenderer(ModEntities.CINDERMAW.get(), CindermawRenderer::new);
        event.registerEntityRenderer(ModEntities.LAVA_BOMB.get(), LavaBombRenderer::new);
        event.registerEntityRenderer(ModEntities.MAGMA_EFFECT.get(), MagmaEffectRenderer::new);
    }

    @SubscribeEvent
    public static void registerParticles(RegisterParticleProvidersEvent event) {
        // The event hands each lambda the sprite set for that particle type.
        event.registerSpriteSet(ModParticles.EMBER.get(), s -> new CinderParticle.Provider(s, CinderParticle.Style.EMBER));
        event.registerSpriteSet(ModParticles.CINDER_SMOKE.get(), s -> new CinderParticle.Provider(s, CinderParticle.Style.SMOKE));
        event.registerSpriteSet(ModParticles.BLAZE_FLAME.get(), s -> new CinderParticle.Provider(s, CinderParticle.Style.FLAME));
        event.registerSpriteSet(ModParticles.MAGMA_CHUNK.get(), s -> new CinderParticle.Provider(s, CinderParticle.Style.CHUNK));
        event.registerSpriteSet(ModParticles.HEAT_FLASH.get(), s -> new CinderParticle.Provider(s, CinderParticle.Style.FLASH));
    }
}
