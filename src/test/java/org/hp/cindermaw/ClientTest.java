/*
 * Checks the client side of the fight after Host.join has mirrored a server level into the
 * Minecraft instance. It reads GeckoLib animation controllers, particles, camera roll and render
 * output from the client copies of server entities. copy finds the client entity with the same id,
 * and controller looks up a named controller on it. draw sends one entity through its renderer's
 * extract and submit steps and returns vertex counts per render type, while Host.frame does the
 * same for a whole frame. The tests use BossFightTest's helpers to bring the boss to a given
 * attack before checking.
 */
package org.hp.cindermaw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

import org.hp.cindermaw.client.VfxDraw;
import org.hp.cindermaw.entity.CindermawAttack;
import org.hp.cindermaw.entity.CindermawEntity;
import org.hp.cindermaw.entity.LavaBomb;
import org.hp.cindermaw.entity.MagmaEffect;
import org.junit.jupiter.api.Test;

class ClientTest {
    static {
        Host.load();
    }

    static final Minecraft MC = Minecraft.getInstance();

    @SuppressWarnings("unchecked")
    static <T extends Entity> T copy(T server) {
        // The client and server copies share an id. The result is null if the client level holds
        // no entity with that id.
        return (T) MC.level.getEntity(server.getId());
    }

    static AnimationController<?> controller(CindermawEntity boss, String name) {
        CindermawEntity copy = copy(boss);
        // Reads the named controller from the animation manager that the client copy keeps under
        // its own id. The tests read the controllers named main and flames.
        return copy.getAnimatableInstanceCache().getManagerForId(copy.getId()).getAnimationControllers().get(name);
    }

    /** one entity drawn through its registered renderer, as the frame does */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Map<RenderType, Integer> draw(Entity server) {
        // Raw types are used because each renderer has its own state class. Using partial tick
        // 0.5, a fresh PoseStack and a default CameraRenderState means only this entity reaches
        // the collector.
        Entity entity = copy(server);
        EntityRenderer renderer = MC.getEntityRenderDispatcher().getRenderer(entity);
        Object state = renderer.createRenderState();
        renderer.extractRenderState(entity, (net.minecraft.client.renderer.entity.state.EntityRenderState) state, 0.5F);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderer.submit((net.minecraft.client.renderer.entity.state.EntityRenderState) state, new PoseStack(), collector, new CameraRenderState());
        return collector.vertices();
    }

    @Test
    void controllersWalkIdleTriggerAndFlickerHotInPhaseTwo() {
        ServerLevel level = Host.floor(30);
        CindermawEntity boss = Host.boss(level, 0, 0);
        ServerPlayer player = Host.player(level, 0, 4, GameType.SURVIVAL);
        // Yaw 180 faces -z, toward the boss from z = 4. A frame renders before every controller
        // read.
        player.setYRot(180);
        Host.join(level, player);
        Host.run(level, 20);
        Host.frame();
        assertEquals(RawAnimation.begin().thenLoop("animation.cindermaw.idle"), controller(boss, "main").getCurrentRawAnimation());
        assertEquals(RawAnimation.begin().thenLoop("animation.cindermaw.flicker"), controller(boss, "flames").getCurrentRawAnimation());
        // Moving the player 20 blocks away makes the boss walk, and the main controller's playback
        // speed must be 3.0.
        player.setPos(0, 0, 20);
        Host.run(level, 3);
        Host.frame();
        assertEquals(RawAnimation.begin().thenLoop("animation.cindermaw.walk"), controller(boss, "main").getCurrentRawAnimation());
        assertEquals(3.0, controller(boss, "main").getAnimationSpeed(), 1e-6, "playback follows the ground speed");
        BossFightTest.attackAt(level, boss, player, 3, CindermawAttack.SLAM, 5000);
        Host.frame();
        assertEquals(RawAnimation.begin().thenPlay("animation.cindermaw.slam"), controller(boss, "main").getCurrentRawAnimation());

        // A second boss, built already in phase two 10 blocks off, must switch its flames
        // controller to the hot flicker after one tick.
        CindermawEntity hot = BossFightTest.phase2Boss(level, 10, 0);
        Host.run(level, 1);
        Host.frame();
        assertEquals(RawAnimation.begin().thenLoop("animation.cindermaw.flicker_hot"), controller(hot, "flames").getCurrentRawAnimation());
    }

    @Test
    void barrageSpoutsAtTheVentsAndShakesTheCamera() {
        ServerLevel level = Host.floor(40);
        CindermawEntity boss = Host.boss(level, 0, -20);
        ServerPlayer player = Host.player(level, 0, 10, GameType.SURVIVAL);
        Host.join(level, player);
        assertEquals(CindermawAttack.BARRAGE, BossFightTest.attackAt(level, boss, player, 25));
        // Once the barrage starts, the player moves 8 blocks ahead of the boss to watch.
        player.setPos(boss.getX(), 0, boss.getZ() + 8);
        BossFightTest.runToAge(level, boss, 12);
        CindermawEntity copy = copy(boss);
        // By age 12 there is exactly one heat flash per vent, each within a block of a point 0.4
        // above the vent top, along with at least 36 flames and 15 smoke particles.
        List<Particle> flashes = MC.particleEngine.particles(ModParticles.HEAT_FLASH.get());
        assertEquals(3, flashes.size());
        for (int vent = 0; vent < 3; vent++) {
            Vec3 mouth = copy.ventTop(vent).add(0, 0.4, 0);
            assertTrue(flashes.stream().anyMatch(p -> p.getPos().distanceTo(mouth) < 1), "flash at vent " + vent);
        }
        assertTrue(MC.particleEngine.particles(ModParticles.BLAZE_FLAME.get()).size() >= 36);
        assertTrue(MC.particleEngine.particles(ModParticles.CINDER_SMOKE.get()).size() >= 15);
        Host.frame();
        // The barrage rolls the camera. With every other entity removed, 40 ticks later the roll
        // is back to 0.
        assertNotEquals(0F, MC.gameRenderer.getMainCamera().roll());
        level.getEntities().stream().filter(e -> e != player).forEach(Entity::discard);
        Host.run(level, 40);
        Host.frame();
        assertEquals(0F, MC.gameRenderer.getMainCamera().roll());
    }

    @Test
    void particleStylesLiveLightAndFallAsTheyShould() {
        ServerLevel level = Host.floor(10);
        Host.join(level, Host.player(level, 0, 0, GameType.SURVIVAL));
        // The same block on both the server and the client level roofs the second sample point at
        // (5.5, 2, 5.5).
        level.setSolid(new BlockPos(5, 6, 5));
        MC.level.setSolid(new BlockPos(5, 6, 5));
        // Each row holds a type and its minimum and maximum lifetime in ticks, checked over 40
        // spawns.
        Object[][] styles = {{ModParticles.EMBER.get(), 14, 31}, {ModParticles.CINDER_SMOKE.get(), 28, 51},
                {ModParticles.BLAZE_FLAME.get(), 9, 16}, {ModParticles.MAGMA_CHUNK.get(), 30, 54}, {ModParticles.HEAT_FLASH.get(), 5, 7}};
        for (Object[] style : styles) {
            SimpleParticleType type = (SimpleParticleType) style[0];
            for (int i = 0; i < 40; i++) {
                int life = MC.particleEngine.createParticle(type, 0, 2, 0, 0, 0, 0).getLifetime();
                assertTrue(life >= (int) style[1] && life <= (int) style[2], type + " lives " + life);
            }
            SingleQuadParticle open = (SingleQuadParticle) MC.particleEngine.createParticle(type, 0.5, 2, 0.5, 0, 0, 0);
            SingleQuadParticle roofed = (SingleQuadParticle) MC.particleEngine.createParticle(type, 5.5, 2, 5.5, 0, 0, 0);
            boolean worldLit = type == ModParticles.CINDER_SMOKE.get() || type == ModParticles.MAGMA_CHUNK.get();
            // Smoke and magma chunks take their light from the world: packed sky light 15 (15 <<
            // 20) in the open and 0 under the roof. The other styles give full-bright 0xF000F0 in
            // both places.
            assertEquals(worldLit ? 15 << 20 : 0xF000F0, open.lightAt(0));
            assertEquals(worldLit ? 0 : 0xF000F0, roofed.lightAt(0));
        }
        SingleQuadParticle smoke = (SingleQuadParticle) MC.particleEngine.createParticle(ModParticles.CINDER_SMOKE.get(), 0, 2, 0, 0, 0, 0);
        // Smoke red falls between 0.16 and 0.24, and green is red × 0.92.
        assertTrue(smoke.getRed() >= 0.16F && smoke.getRed() <= 0.24F, "grey smoke");
        assertEquals(smoke.getRed() * 0.92F, smoke.getGreen(), 1e-6);
        // A heat flash takes its first velocity argument, 2.6 here, as its quad size.
        assertEquals(2.6F, ((SingleQuadParticle) MC.particleEngine.createParticle(ModParticles.HEAT_FLASH.get(), 0, 2, 0, 2.6, 0, 0)).getQuadSize());
        // A magma chunk spawned at y = 3 must fall below 2.5 within 10 particle-engine ticks.
        Particle chunk = MC.particleEngine.createParticle(ModParticles.MAGMA_CHUNK.get(), 0, 3, 0, 0, 0, 0);
        for (int i = 0; i < 10; i++) MC.particleEngine.tick();
        assertTrue(chunk.getPos().y < 2.5, "a magma chunk falls");
    }

    @Test
    void renderersDrawTheBossBombsAndEveryMagmaEffect() {
        ServerLevel level = Host.floor(40);
        CindermawEntity boss = Host.boss(level, 0, -20);
        ServerPlayer player = Host.player(level, 0, 10, GameType.SURVIVAL);
        player.setYRot(180);
        Host.join(level, player);
        assertEquals(CindermawAttack.BARRAGE, BossFightTest.attackAt(level, boss, player, 25));
        BossFightTest.runToAge(level, boss, 14);
        LavaBomb bomb = level.getEntitiesOfClass(LavaBomb.class, BossFightTest.EVERYWHERE).get(0);
        // A bomb in flight draws 48 GLOW vertices and 24 SOFT ones. After impact it draws only 8
        // GLOW vertices.
        Map<RenderType, Integer> flying = draw(bomb);
        assertEquals(48, flying.get(VfxDraw.GLOW));
        assertEquals(24, flying.get(VfxDraw.SOFT));
        while (!bomb.impacted()) Host.run(level, 1);
        assertEquals(Map.of(VfxDraw.GLOW, 8), draw(bomb));

        Vec3 at = boss.position();
        // Creates one magma effect of each kind at the boss's position. After 13 ticks each of
        // them draws something.
        MagmaEffect.shockwave(boss, at, 5, 0);
        MagmaEffect.fissure(boss, at, 0, 3, 6);
        MagmaEffect.geyserRing(boss, at, 4, 6, 30);
        MagmaEffect.pool(boss, at, 2);
        MagmaEffect.nova(boss, at, 12);
        Host.run(level, 13);
        for (MagmaEffect effect : level.getEntitiesOfClass(MagmaEffect.class, BossFightTest.EVERYWHERE)) {
            assertFalse(draw(effect).isEmpty(), "kind " + effect.kind());
        }
        // After 12 more ticks, a pool must draw its MOLTEN, CRUST and SOFT layers and the nova its
        // FLAME layer.
        Host.run(level, 12);
        MagmaEffect pool = BossFightTest.effects(level, MagmaEffect.POOL).get(1);
        assertTrue(draw(pool).keySet().containsAll(List.of(VfxDraw.MOLTEN, VfxDraw.CRUST, VfxDraw.SOFT)));
        assertTrue(draw(BossFightTest.effects(level, MagmaEffect.NOVA).get(0)).containsKey(VfxDraw.FLAME));
    }

    @Test
    void bossFrameCapturesBonesAndDrawsTheSweepTrail() {
        ServerLevel level = Host.floor(30);
        CindermawEntity boss = Host.boss(level, 0, 0);
        ServerPlayer player = Host.player(level, 0, 25, GameType.SURVIVAL);
        Host.join(level, player);
        Host.run(level, 1);
        // The player, 25 blocks away and facing +z at yaw 0, has the boss behind it, so the frame
        // draws nothing.
        assertTrue(Host.frame().isEmpty(), "culled behind the camera");
        player.setYRot(180);
        BossFightTest.attackAt(level, boss, player, 2, CindermawAttack.SWEEP, 5000);
        // Once the sweep starts, the player steps 12 blocks ahead and every magma effect is
        // removed, so the frame holds only the boss.
        player.setPos(boss.position().add(boss.forward().scale(12)));
        level.getEntitiesOfClass(MagmaEffect.class, BossFightTest.EVERYWHERE).forEach(Entity::discard);
        Host.run(level, 1);
        Map<RenderType, Integer> before = Host.frame();
        assertFalse(before.containsKey(VfxDraw.GLOW), "no trail before the swing");
        // Before the swing the frame must hold 48 vent-fire vertices and 192 glowmask ones, with
        // every captured bone position set.
        assertEquals(48, before.get(RenderTypes.entityCutout(Identifier.parse("cindermaw:textures/effect/vent_fire.png"))), "one flame a vent");
        assertEquals(192, before.get(RenderTypes.eyes(Identifier.parse("cindermaw:textures/entity/cindermaw_glowmask.png"))));
        for (Vec3 bone : copy(boss).clientBones) assertNotNull(bone);
        // The frame at age 9 comes one tick before the frame that has to show at least 16 GLOW
        // vertices of trail.
        BossFightTest.runToAge(level, boss, 9);
        Host.frame();
        Host.run(level, 1);
        assertTrue(Host.frame().getOrDefault(VfxDraw.GLOW, 0) >= 16, "the hand's trail");
    }
}
