package com.almevia.pnshared.event;

import com.squareup.otto.Bus;

/**
 * Holds one Bus for the process; every caller gets the same instance.
 */
public final class BusProvider {
    private static final Bus bus = new Bus();

    public static Bus getInstance() {
        return bus;
    }
}
