/*
 * Mod entry point: the constructor attaches each deferred register (serializers, entities, items,
 * particles, creative tab) to the mod event bus so its entries are created during registration. It
 * then subscribes the gear event handlers to the game bus and, only on the physical client,
 * subscribes the client event classes. The attribute listener gives the boss its attribute set
 * once its type exists.
 */
package org.hp.cindermaw;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.hp.cindermaw.client.CinderFx;
import org.hp.cindermaw.client.ClientEvents;
import org.hp.cindermaw.entity.CindermawEntity;
import org.hp.cindermaw.entity.SyncedTag;
import org.hp.cindermaw.item.CindermawGearEvents;

@Mod(Cindermaw.MOD_ID)
public final class Cindermaw {
    public static final String MOD_ID = "cindermaw";

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MOD_ID);

    /**
     * Nothing in this tab exists until TABS is attached to the mod bus in the constructor.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.cindermaw"))
                    .icon(() -> ModEntities.CINDERMAW_CORE.get().getDefaultInstance())
                    .displayItems((params, output) -> {
                        output.accept(ModEntities.CINDERMAW_CORE.get());
                        output.accept(ModEntities.CINDERMAW_HEART.get());
                        output.accept(ModEntities.CINDERMAW_HAMMER.get());
                        output.accept(ModEntities.CINDERMAW_CHESTPLATE.get());
                    }).build());

    public Cindermaw(IEventBus bus, ModContainer container) {
        SyncedTag.SERIALIZERS.register(bus);
        ModEntities.ENTITIES.register(bus);
        ModEntities.ITEMS.register(bus);
        ModParticles.PARTICLES.register(bus);
        TABS.register(bus);

        NeoForge.EVENT_BUS.register(CindermawGearEvents.class);
        // ClientEvents goes on the mod bus and CinderFx on the game bus, both only when running on
        // the physical client.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            bus.register(ClientEvents.class);
            NeoForge.EVENT_BUS.register(CinderFx.class);
        }
        // Living entity types need their attributes supplied through this mod-bus event; the boss
        // type comes from the ENTITIES register attached above.
        bus.addListener(this::registerAttributes);
    }

    private void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.CINDERMAW.get(), CindermawEntity.createAttributes().build());
    }
}
