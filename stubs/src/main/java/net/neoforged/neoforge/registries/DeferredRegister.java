// Stand-in for NeoForge's DeferredRegister: entries created, in the order registered, when registration runs.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

/**
 * Queued entries run on the first RegisterEvent, whichever registry it names; real NeoForge runs
 * them only on the event for this register's key.
 */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> key;
    protected final String namespace;
    private final List<Runnable> entries = new ArrayList<>();
    private boolean registered;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> key, String namespace) {
        this.key = key;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) {
        return new DeferredRegister<>(key, namespace);
    }

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        return register(new DeferredHolder<>(Identifier.fromNamespaceAndPath(namespace, name)), id -> supplier.get());
    }

    protected <I extends T, H extends DeferredHolder<T, I>> H register(H holder, Function<Identifier, ? extends I> factory) {
        if (registered) throw new IllegalStateException("Cannot register new entries after registration ran: " + holder.getId());
        entries.add(() -> {
            I value = factory.apply(holder.getId());
            Registry.of(key).register(holder.getId(), value);
            holder.bind(value);
        });
        return holder;
    }

    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, event -> {
            registered = true;
            entries.forEach(Runnable::run);
        });
    }

    public static class Items extends DeferredRegister<Item> {
        protected Items(String namespace) {
            super(Registries.ITEM, namespace);
        }

        public <I extends Item> DeferredItem<I> registerItem(String name, Function<Item.Properties, ? extends I> factory) {
            // Passes plain properties, unlike NeoForge, which first sets the item's id on them.
            return register(new DeferredItem<>(Identifier.fromNamespaceAndPath(namespace, name)), id -> factory.apply(new Item.Properties()));
        }
    }
}
