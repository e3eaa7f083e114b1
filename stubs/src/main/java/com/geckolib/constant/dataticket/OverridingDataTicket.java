// Stand-in for GeckoLib's OverridingDataTicket: a ticket whose value can be read off another object.
package com.geckolib.constant.dataticket;

import java.util.function.Function;

public class OverridingDataTicket<D, O> extends DataTicket<D> {
    private final Class<O> overriddenClass;
    private final Function<O, D> extractor;

    public OverridingDataTicket(String id, Class<? extends D> objectType, Class<O> overriddenClass, Function<O, D> extractor) {
        super(id, objectType);
        this.overriddenClass = overriddenClass;
        this.extractor = extractor;
    }

    public boolean canExtractFrom(Object object) {
        return overriddenClass.isInstance(object);
    }

    public D extractFrom(O object) {
        return extractor.apply(object);
    }

    public Class<O> getOverriddenClass() {
        return overriddenClass;
    }
}
