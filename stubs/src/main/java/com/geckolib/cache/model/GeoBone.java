// Stand-in for GeckoLib's GeoBone: a named bone with a parent, a pivot, a rotation and cubes.
package com.geckolib.cache.model;

import java.util.List;

import org.joml.Vector3f;

public final class GeoBone {
    public record Cube(Vector3f origin, Vector3f size, float u, float v) {
    }

    private final String name;
    private final GeoBone parent;
    private final Vector3f pivot;
    private final List<Cube> cubes;
    private final float restX, restY, restZ;
    private float rotX, rotY, rotZ;

    public GeoBone(String name, GeoBone parent, Vector3f pivot, Vector3f restRotation, List<Cube> cubes) {
        this.name = name;
        this.parent = parent;
        this.pivot = pivot;
        this.cubes = List.copyOf(cubes);
        restX = restRotation.x;
        restY = restRotation.y;
        restZ = restRotation.z;
        reset();
    }

    public String name() {
        return name;
    }

    public GeoBone parent() {
        return parent;
    }

    public Vector3f pivot() {
        return new Vector3f(pivot);
    }

    public List<Cube> cubes() {
        return cubes;
    }

    public float getRotX() {
        return rotX;
    }

    public float getRotY() {
        return rotY;
    }

    public float getRotZ() {
        return rotZ;
    }

    public void setRotX(float rotX) {
        this.rotX = rotX;
    }

    public void setRotY(float rotY) {
        this.rotY = rotY;
    }

    public void setRotZ(float rotZ) {
        this.rotZ = rotZ;
    }

    void reset() {
        rotX = restX;
        rotY = restY;
        rotZ = restZ;
    }
}
