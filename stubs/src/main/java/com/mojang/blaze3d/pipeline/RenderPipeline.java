// Stand-in for Blaze3D's RenderPipeline: a named draw state (blending, culling), copied and changed through a builder.
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;

public final class RenderPipeline {
    private final Identifier location;
    private final ColorTargetState colorTargetState;
    private final boolean cull;

    public RenderPipeline(Identifier location, ColorTargetState colorTargetState, boolean cull) {
        this.location = location;
        this.colorTargetState = colorTargetState;
        this.cull = cull;
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        return location.toString();
    }

    public static final class Builder {
        private Identifier location;
        private ColorTargetState colorTargetState;
        private boolean cull;

        private Builder(RenderPipeline from) {
            this.location = from.location;
            this.colorTargetState = from.colorTargetState;
            this.cull = from.cull;
        }

        public Builder withLocation(Identifier location) {
            this.location = location;
            return this;
        }

        public Builder withColorTargetState(ColorTargetState state) {
            this.colorTargetState = state;
            return this;
        }

        public Builder withCull(boolean cull) {
            this.cull = cull;
            return this;
        }

        public RenderPipeline build() {
            return new RenderPipeline(location, colorTargetState, cull);
        }
    }
}
