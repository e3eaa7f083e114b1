// Stand-in for GeckoLib's GeoRenderState: a render state that carries ticketed GeckoLib data.
package com.geckolib.renderer.base;

import com.geckolib.constant.dataticket.DataTicket;

import java.util.Map;
import java.util.function.Supplier;

public interface GeoRenderState {
    Map<DataTicket<?>, Object> getDataMap();

    <D> void addGeckolibData(DataTicket<D> dataTicket, D data);

    boolean hasGeckolibData(DataTicket<?> dataTicket);

    <D> D getGeckolibData(DataTicket<D> dataTicket);

    <D> D getOrDefaultGeckolibData(DataTicket<D> dataTicket, D defaultValue);

    <D> D getOrDefaultGeckolibData(DataTicket<D> dataTicket, Supplier<D> defaultValue);
}
