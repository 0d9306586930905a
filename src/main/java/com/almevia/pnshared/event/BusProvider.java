package com.almevia.pnshared.event;

import com.events.bus.EventBus;

/**
 * Holds one EventBus for the process; every caller gets the same instance.
 */
public final class BusProvider {
    private static final EventBus bus = new EventBus();

    public static EventBus getInstance() {
        return bus;
    }
}
