// Stand-in for FML's loader: the host entry that constructs a mod and posts its registration events.
package net.neoforged.fml.loading;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Constructs the mod with a fresh bus and posts each registration event once, in a fixed order and
 * all in one call; real NeoForge instead posts RegisterEvent once for each registry.
 */
public final class FMLLoader {
    private FMLLoader() {
    }

    public static ModContainer load(Class<?> modClass, Dist side) throws ReflectiveOperationException {
        IEventBus bus = BusBuilder.builder().build();
        FMLEnvironment.dist = side;
        ModContainer container = new ModContainer(modClass.getAnnotation(Mod.class).value(), bus);
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(bus, container);
        bus.post(new RegisterEvent());
        bus.post(new EntityAttributeCreationEvent());
        for (CreativeModeTab tab : Registry.of(Registries.CREATIVE_MODE_TAB).values()) {
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        }
        if (side == Dist.CLIENT) {
            bus.post(new RegisterRenderPipelinesEvent());
            bus.post(new EntityRenderersEvent.RegisterRenderers());
            bus.post(new RegisterParticleProvidersEvent(Minecraft.getInstance().particleEngine));
        }
        return container;
    }
}
