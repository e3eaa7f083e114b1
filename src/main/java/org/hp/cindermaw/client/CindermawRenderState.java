/*
 * Per-frame render state for the boss renderer: public fields carry entity values, while a private
 * HashMap stores GeckoLib data by ticket. Lookups read the map first. When it holds nothing
 * non-null, they fall back to an overriding ticket that can extract its value directly from this
 * state object.
 */
package org.hp.cindermaw.client;

import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.constant.dataticket.OverridingDataTicket;
import com.geckolib.renderer.base.GeoRenderState;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

import org.hp.cindermaw.entity.CindermawAttack;
import org.hp.cindermaw.entity.CindermawEntity;

/**
 * Per-frame render state. Besides the implemented {@link GeoRenderState}
 * data storage, this carries the entity values the renderer reads.
 */
public final class CindermawRenderState extends LivingEntityRenderState implements GeoRenderState {

    /**
     * Keyed by ticket; values are stored untyped and cast back to the ticket's type on read.
     */
    private final Map<DataTicket<?>, Object> geckolibData = new HashMap<>();

    public CindermawEntity entity;
    public CindermawAttack attack = CindermawAttack.NONE;
    public float attackAge;
    public float partial;
    public float time;
    public boolean phase2;
    public boolean dying;
    public int fireDrawn;

    public Map<DataTicket<?>, Object> getDataMap() {
        return this.geckolibData;
    }

    @Override
    public <D> void addGeckolibData(DataTicket<D> dataTicket, D data) {
        this.geckolibData.put(dataTicket, data);
    }

    public boolean hasGeckolibData(DataTicket<?> dataTicket) {
        return this.geckolibData.containsKey(dataTicket);
    }

    /**
     * A stored null counts the same as a missing entry, so the override path is tried in both
     * cases.
     */
    public <D> D getGeckolibData(DataTicket<D> dataTicket) {
        D data = read(dataTicket);
        return data != null ? data : overridden(dataTicket);
    }

    public <D> D getOrDefaultGeckolibData(DataTicket<D> dataTicket, D defaultValue) {
        D data = getGeckolibData(dataTicket);
        return data != null ? data : defaultValue;
    }

    /**
     * The supplier runs only when neither the map nor an override yields a value, so the default
     * is computed only when needed.
     */
    public <D> D getOrDefaultGeckolibData(DataTicket<D> dataTicket, Supplier<D> defaultValue) {
        D data = getGeckolibData(dataTicket);
        return data != null ? data : defaultValue.get();
    }

    @SuppressWarnings("unchecked")
    private <D> D read(DataTicket<D> dataTicket) {
        return (D) this.geckolibData.get(dataTicket);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private <D> D overridden(DataTicket<D> dataTicket) {
        // Extraction runs only when the ticket reports it can read this state, and the state is
        // cast to the ticket's overridden class first.
        if (dataTicket instanceof OverridingDataTicket overriding && overriding.canExtractFrom(this)) {
            return (D) overriding.extractFrom(overriding.getOverriddenClass().cast(this));
        }
        return null;
    }
}
