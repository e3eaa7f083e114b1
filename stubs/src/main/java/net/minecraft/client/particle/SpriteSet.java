// Stand-in for Minecraft's SpriteSet: the sprites of one particle type, picked at random or by age.
package net.minecraft.client.particle;

import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

public final class SpriteSet {
    private final List<TextureAtlasSprite> sprites;

    SpriteSet(List<TextureAtlasSprite> sprites) {
        this.sprites = List.copyOf(sprites);
    }

    public TextureAtlasSprite get(RandomSource random) {
        return sprites.get(random.nextInt(sprites.size()));
    }

    public TextureAtlasSprite get(int age, int lifetime) {
        int last = sprites.size() - 1;
        return sprites.get(Math.max(0, Math.min(last, age * last / Math.max(1, lifetime))));
    }
}
