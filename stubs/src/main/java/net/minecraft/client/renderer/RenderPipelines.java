// Stand-in for Minecraft's RenderPipelines: the vanilla pipelines, plus the set of pipelines a mod has registered.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.resources.Identifier;

public final class RenderPipelines {
    private static final Set<RenderPipeline> KNOWN = Collections.newSetFromMap(new IdentityHashMap<>());
    public static final RenderPipeline EYES = vanilla("eyes", BlendFunction.ADDITIVE, true);
    public static final RenderPipeline ENTITY_CUTOUT = vanilla("entity_cutout", null, true);
    public static final RenderPipeline ENTITY_TRANSLUCENT_EMISSIVE =
            vanilla("entity_translucent_emissive", BlendFunction.TRANSLUCENT, false);

    private RenderPipelines() {
    }

    private static RenderPipeline vanilla(String name, BlendFunction blend, boolean cull) {
        RenderPipeline pipeline = new RenderPipeline(Identifier.fromNamespaceAndPath("minecraft", "pipeline/" + name),
                blend == null ? null : new ColorTargetState(blend), cull);
        KNOWN.add(pipeline);
        return pipeline;
    }

    public static void register(RenderPipeline pipeline) {
        KNOWN.add(pipeline);
    }

    public static boolean isKnown(RenderPipeline pipeline) {
        return KNOWN.contains(pipeline);
    }
}
