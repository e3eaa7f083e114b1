// Stand-in for GeckoLib's DataTickets: the render-state data keys the renderer reads.
package com.geckolib.constant;

import com.geckolib.constant.dataticket.DataTicket;

public final class DataTickets {
    public static final DataTicket<Integer> RENDER_COLOR = new DataTicket<>("render_color", Integer.class);

    private DataTickets() {
    }
}
