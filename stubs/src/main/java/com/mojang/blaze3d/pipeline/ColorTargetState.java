// Stand-in for Blaze3D's ColorTargetState: the blending a pipeline applies to its colour target.
package com.mojang.blaze3d.pipeline;

public record ColorTargetState(BlendFunction blendFunction) {
}
