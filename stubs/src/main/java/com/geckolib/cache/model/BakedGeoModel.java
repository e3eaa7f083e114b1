// Stand-in for GeckoLib's BakedGeoModel: the bones read from one .geo.json, parents first.
package com.geckolib.cache.model;

import java.util.List;
import java.util.Optional;

public record BakedGeoModel(List<GeoBone> bones, int textureWidth, int textureHeight) {
    public Optional<GeoBone> getBone(String name) {
        return bones.stream().filter(bone -> bone.name().equals(name)).findFirst();
    }

    public void resetRotations() {
        bones.forEach(GeoBone::reset);
    }
}
