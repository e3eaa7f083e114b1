// Stand-in for Minecraft's CompoundTag: a map of named values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putIntArray(String key, int[] value) {
        values.put(key, value.clone());
    }

    /**
     * Only a value stored as exactly this type is read, so a float under the key gives the
     * fallback here, while Minecraft's tag converts any numeric value.
     */
    public int getIntOr(String key, int fallback) {
        return values.get(key) instanceof Integer v ? v : fallback;
    }

    public double getDoubleOr(String key, double fallback) {
        return values.get(key) instanceof Double v ? v : fallback;
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return values.get(key) instanceof Boolean v ? v : fallback;
    }

    public Optional<Float> getFloat(String key) {
        return values.get(key) instanceof Float v ? Optional.of(v) : Optional.empty();
    }

    public float getFloatOr(String key, float fallback) {
        return getFloat(key).orElse(fallback);
    }

    public Optional<int[]> getIntArray(String key) {
        return values.get(key) instanceof int[] v ? Optional.of(v.clone()) : Optional.empty();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof int[] a ? a.clone() : v));
        return copy;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
