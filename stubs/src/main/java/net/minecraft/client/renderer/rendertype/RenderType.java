// Stand-in for Minecraft's RenderType: a named pairing of pipeline and texture; equal when all three match.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture, RenderPipeline pipeline) {
    public static RenderType create(String name, RenderSetup setup) {
        return new RenderType(name, setup.texture, setup.pipeline);
    }

    @Override
    public String toString() {
        return name + "[" + texture + "]";
    }
}
