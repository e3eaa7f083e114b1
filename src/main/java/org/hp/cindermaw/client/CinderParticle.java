/*
 * Draws the mod's fire effects as single camera-facing quads, with one class serving five visual
 * styles. A Provider is bound to one style and sprite set and builds a particle per spawn. The
 * constructor picks lifetime, size, gravity and friction for that style, and tick then reshapes
 * colour, alpha and size from the fraction of life used. Smoke and chunks take world lighting,
 * while the other styles render at full brightness.
 */
package org.hp.cindermaw.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

public final class CinderParticle extends SingleQuadParticle {

    public enum Style {
        EMBER,
        SMOKE,
        FLAME,
        CHUNK,
        FLASH
    }

    private final Style style;
    private final SpriteSet sprites;
    /**
     * Fixed at spawn; tick scales quadSize from this value each time rather than compounding on
     * the previous size.
     */
    private final float baseSize;

    private CinderParticle(ClientLevel level, double x, double y, double z,
                           double vx, double vy, double vz,
                           SpriteSet sprites, Style style, RandomSource random) {
        // The random sprite picked here stays for embers and chunks; the other styles replace it
        // with age-based frames.
        super(level, x, y, z, sprites.get(random));
        this.style = style;
        this.sprites = sprites;
        this.xd = vx;
        this.yd = vy;
        this.zd = vz;
        this.hasPhysics = false;

        switch (style) {
            case EMBER -> {
                // nextInt(18) yields 0 to 17, so embers live 14 to 31 ticks. Gravity from -0.02 to
                // 0.04 lets some embers drift upward while others sink slowly.
                this.lifetime = 14 + random.nextInt(18);
                this.baseSize = 0.05F + random.nextFloat() * 0.06F;
                this.gravity = -0.02F + random.nextFloat() * 0.06F;
                this.friction = 0.93F;
            }
            case SMOKE -> {
                this.lifetime = 28 + random.nextInt(24);
                this.baseSize = 0.35F + random.nextFloat() * 0.35F;
                this.gravity = -0.012F;
                this.friction = 0.9F;
                this.setSpriteFromAge(sprites);
            }
            case FLAME -> {
                this.lifetime = 9 + random.nextInt(8);
                this.baseSize = 0.28F + random.nextFloat() * 0.3F;
                this.gravity = -0.010F;
                this.friction = 0.9F;
                this.setSpriteFromAge(sprites);
            }
            case CHUNK -> {
                this.lifetime = 30 + random.nextInt(25);
                this.baseSize = 0.08F + random.nextFloat() * 0.09F;
                this.gravity = 1.0F;
                this.friction = 0.98F;
                this.hasPhysics = true;
            }
            // With vx = 1.2 the flash is 1.2 wide, and with vx = 0 it falls back to 0.5; velocity
            // is then cleared, so vx only sets size.
            default -> { // FLASH: stationary burst sized by vx that fades quickly
                this.lifetime = 5 + random.nextInt(3);
                this.baseSize = (float) Math.max(0.5, vx);
                this.xd = 0.0;
                this.yd = 0.0;
                this.zd = 0.0;
                this.gravity = 0.0F;
                this.friction = 1.0F;
                this.setSpriteFromAge(sprites);
            }
        }
        this.quadSize = this.baseSize;
        if (style == Style.SMOKE) {
            // Grey ranges from 0.16 to 0.24, with green and blue slightly lowered for a warm tint.
            // Alpha 0.8 matches what tick gives at age zero.
            float grey = 0.16F + random.nextFloat() * 0.08F;
            this.setColor(grey, grey * 0.92F, grey * 0.90F);
            this.alpha = 0.8F;
        }
    }

    @Override
    public void tick() {
        super.tick();
        // super.tick ages the particle and removes it once its lifetime runs out; stop here so a
        // removed particle is not restyled.
        if (this.removed) {
            return;
        }
        float t = this.age / (float) this.lifetime;
        switch (style) {
            case EMBER -> {
                this.xd += (random.nextFloat() - 0.5F) * 0.012F;
                this.zd += (random.nextFloat() - 0.5F) * 0.012F;
                this.setColor(1.0F, Mth.lerp(t, 0.95F, 0.25F), Mth.lerp(t, 0.6F, 0.05F));
                // Alpha stays 1 until two thirds of life, then fades: at t = 0.8 it is 0.2 * 3 =
                // 0.6. Size shrinks to half by the end.
                this.alpha = Math.min(1.0F, (1.0F - t) * 3.0F);
                this.quadSize = this.baseSize * (1.0F - t * 0.5F);
            }
            case SMOKE -> {
                this.setSpriteFromAge(sprites);
                this.alpha = 0.8F * (1.0F - t);
                this.quadSize = this.baseSize * (1.0F + t * 1.6F);
            }
            case FLAME -> {
                this.setSpriteFromAge(sprites);
                this.alpha = Math.min(1.0F, (1.0F - t) * 2.5F);
                // The sine peaks at mid-life, so the flame swells to 1.6 times its base size at t
                // = 0.5 and returns to base size by the end.
                this.quadSize = this.baseSize * (1.0F + Mth.sin(t * (float) Math.PI) * 0.6F);
            }
            case CHUNK -> {
                this.alpha = Math.min(1.0F, (1.0F - t) * 4.0F);
            }
            default -> { // FLASH
                this.setSpriteFromAge(sprites);
                this.alpha = 1.0F - t;
                this.quadSize = this.baseSize * (1.0F + t * 0.4F);
            }
        }
    }

    @Override
    protected int getLightCoords(float partial) {
        // 0xF000F0 packs full block and sky light, which keeps the glowing styles bright in the
        // dark.
        return this.style == Style.SMOKE || this.style == Style.CHUNK
                ? super.getLightCoords(partial)
                : 0xF000F0;
    }

    protected Layer getLayer() {
        return Layer.TRANSLUCENT;
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        private final Style style;

        public Provider(SpriteSet sprites, Style style) {
            this.sprites = sprites;
            this.style = style;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z,
                                       double vx, double vy, double vz,
                                       RandomSource random) {
            return new CinderParticle(level, x, y, z, vx, vy, vz, sprites, style, random);
        }
    }
}
