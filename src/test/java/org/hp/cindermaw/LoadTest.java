/*
 * These tests check that loading through Host registers the mod's data serializer, entity types,
 * items, particle types and creative tab, with the sizes, stats and order the mod gives them. They
 * also check that a client joined to a level picks the boss renderer and can create every particle
 * type. The first test ticks once after joining, so the boss exists on the client level before its
 * renderer is looked up.
 */
package org.hp.cindermaw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.hp.cindermaw.client.CindermawRenderer;
import org.hp.cindermaw.client.LavaBombRenderer;
import org.hp.cindermaw.client.MagmaEffectRenderer;
import org.hp.cindermaw.entity.CindermawEntity;
import org.hp.cindermaw.entity.SyncedTag;
import org.junit.jupiter.api.Test;

class LoadTest {
    static {
        Host.load();
    }

    @Test
    void hostLoadsEverythingTheModRegisters() {
        // The synced compound-tag serializer must be registered under the id
        // cindermaw:compound_tag.
        assertEquals(SyncedTag.COMPOUND, Registry.of(NeoForgeRegistries.Keys.ENTITY_DATA_SERIALIZERS).getValue(Identifier.parse("cindermaw:compound_tag")));
        assertEquals(3.2F, ModEntities.CINDERMAW.get().getWidth());
        assertEquals(3.3F, ModEntities.CINDERMAW.get().getHeight());
        assertTrue(ModEntities.CINDERMAW.get().fireImmune());
        assertEquals(0.6F, ModEntities.LAVA_BOMB.get().getWidth());
        assertEquals(0.5F, ModEntities.MAGMA_EFFECT.get().getHeight());
        assertEquals(16, ModEntities.CINDERMAW_CORE.get().getDefaultMaxStackSize());
        // These counts are for the whole registry, not only the mod's entries. The tab test below
        // lists four mod items, so the item registry holds no other items.
        assertEquals(4, Registry.of(Registries.ITEM).values().size());
        assertEquals(5, Registry.of(Registries.PARTICLE_TYPE).values().size());

        ServerLevel level = Host.floor(8);
        // The client joins before the boss is spawned, so the next tick can copy the boss to the
        // client level.
        Host.join(level, Host.player(level, 0, -6, GameType.SURVIVAL));
        CindermawEntity boss = Host.boss(level, 0, 0);
        assertEquals(340.0, boss.getAttributeValue(Attributes.MAX_HEALTH));
        assertEquals(10.0, boss.getAttributeValue(Attributes.ARMOR));
        assertEquals(0.24, boss.getAttributeValue(Attributes.MOVEMENT_SPEED));
        assertEquals(14.0, boss.getAttributeValue(Attributes.ATTACK_DAMAGE));
        assertEquals(40.0, boss.getAttributeValue(Attributes.FOLLOW_RANGE));
        assertEquals(1.0, boss.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        // A new boss starts at full health, which equals its 340 MAX_HEALTH.
        assertEquals(340.0F, boss.getHealth());

        // One tick runs both the server and the joined client. After it, mc.level can find the
        // boss by the same id it has on the server.
        Host.run(level, 1);
        Minecraft mc = Minecraft.getInstance();
        assertInstanceOf(CindermawRenderer.class, mc.getEntityRenderDispatcher().getRenderer(mc.level.getEntity(boss.getId())));
        for (var type : Registry.of(Registries.PARTICLE_TYPE).values()) {
            // Every particle type is cast to SimpleParticleType, so a registered type of any other
            // kind would throw here. A non-null result means each type has a particle provider.
            assertNotNull(mc.particleEngine.createParticle((net.minecraft.core.particles.SimpleParticleType) type, 0, 1, 0, 0, 0, 0));
        }
    }

    @Test
    void creativeTabListsTheItemsInOrder() {
        CreativeModeTab tab = Cindermaw.TAB.get();
        assertEquals("Cindermaw", tab.getDisplayName().getString());
        assertTrue(tab.getIconItem().is(ModEntities.CINDERMAW_CORE.get()));
        List<ItemStack> items = tab.getDisplayItems();
        // The order is checked as well as the contents: core, heart, hammer, chestplate.
        assertEquals(List.of(ModEntities.CINDERMAW_CORE.get(), ModEntities.CINDERMAW_HEART.get(),
                ModEntities.CINDERMAW_HAMMER.get(), ModEntities.CINDERMAW_CHESTPLATE.get()), items.stream().map(ItemStack::getItem).toList());
    }
}
