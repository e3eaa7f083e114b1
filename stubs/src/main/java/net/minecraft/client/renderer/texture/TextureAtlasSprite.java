// Stand-in for Minecraft's TextureAtlasSprite: one sprite, known by its texture file.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(Identifier texture) {
}
