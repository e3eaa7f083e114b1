// Stand-in for NeoForge's RegisterEvent: the moment deferred registers create their entries.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;

/**
 * Empty here; NeoForge's event names its registry and takes register calls.
 */
public class RegisterEvent extends Event {
}
