// Stand-in for Blaze3D's BlendFunction: how a pipeline blends its output into the target.
package com.mojang.blaze3d.pipeline;

public enum BlendFunction {
    TRANSLUCENT,
    ADDITIVE
}
