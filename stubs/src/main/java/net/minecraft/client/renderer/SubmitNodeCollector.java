// Stand-in for Minecraft's SubmitNodeCollector: runs each geometry callback at once and counts its vertices per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;

public class SubmitNodeCollector {
    private final Map<RenderType, Integer> vertices;

    public SubmitNodeCollector() {
        this(new LinkedHashMap<>());
    }

    private SubmitNodeCollector(Map<RenderType, Integer> vertices) {
        this.vertices = vertices;
    }

    /**
     * The order value is ignored; every collector made here shares one vertex count.
     */
    public SubmitNodeCollector order(int order) {
        return new SubmitNodeCollector(vertices);
    }

    public Map<RenderType, Integer> vertices() {
        return Collections.unmodifiableMap(vertices);
    }

    /**
     * Runs the callback at once on a copy of the pose and only counts vertices, where Minecraft
     * queues the submission for a later batched draw.
     */
    public void submitCustomGeometry(PoseStack pose, RenderType type, CustomGeometryRenderer renderer) {
        Identifier texture = type.texture();
        if (texture != null && SubmitNodeCollector.class.getClassLoader()
                .getResource("assets/" + texture.getNamespace() + "/" + texture.getPath()) == null) {
            throw new IllegalStateException("Render type " + type + ": texture not found on the classpath");
        }
        if (!RenderPipelines.isKnown(type.pipeline())) {
            throw new IllegalStateException("Render type " + type + ": pipeline " + type.pipeline() + " was not registered");
        }
        PoseStack copy = new PoseStack();
        copy.last().set(pose.last());
        renderer.render(copy.last(), new Counter(type));
    }

    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    private final class Counter implements VertexConsumer {
        private final RenderType type;

        private Counter(RenderType type) {
            this.type = type;
        }

        @Override
        public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
            vertices.merge(type, 1, Integer::sum);
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            return this;
        }

        @Override
        public VertexConsumer setColor(int argb) {
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer setOverlay(int overlay) {
            return this;
        }

        @Override
        public VertexConsumer setLight(int light) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            return this;
        }
    }
}
