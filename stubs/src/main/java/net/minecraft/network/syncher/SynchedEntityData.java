// Stand-in for Minecraft's SynchedEntityData: an entity's values that the client mirror copies.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public final class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
    private final Object[] values;
    private final EntityDataSerializer<?>[] serializers;

    private SynchedEntityData(Object[] values, EntityDataSerializer<?>[] serializers) {
        this.values = values;
        this.serializers = serializers;
    }

    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            if (NEXT_ID.containsKey(c)) {
                id = NEXT_ID.get(c);
                break;
            }
        }
        NEXT_ID.put(owner, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        return (T) values[accessor.id()];
    }

    /**
     * Only stores the value; Minecraft's set also marks the entry dirty for sending and, when the
     * value changes, calls the entity's onSyncedDataUpdated.
     */
    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        values[accessor.id()] = value;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void copyFrom(SynchedEntityData other) {
        for (int i = 0; i < values.length; i++) {
            if (other.values[i] != null) values[i] = ((EntityDataSerializer) serializers[i]).copy(other.values[i]);
        }
    }

    public static final class Builder {
        private final Object[] values = new Object[64];
        private final EntityDataSerializer<?>[] serializers = new EntityDataSerializer<?>[64];
        private int size;

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (serializers[accessor.id()] != null) throw new IllegalStateException("Duplicate synched data id " + accessor.id());
            values[accessor.id()] = value;
            serializers[accessor.id()] = accessor.serializer();
            size = Math.max(size, accessor.id() + 1);
            return this;
        }

        public SynchedEntityData build() {
            for (int i = 0; i < size; i++) {
                if (serializers[i] == null) throw new IllegalStateException("Synched data id " + i + " was not defined");
            }
            return new SynchedEntityData(java.util.Arrays.copyOf(values, size), java.util.Arrays.copyOf(serializers, size));
        }
    }
}
