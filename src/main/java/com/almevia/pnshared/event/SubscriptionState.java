package com.almevia.pnshared.event;

import java.io.Serializable;

/**
 * Immutable; each field is set once. The flag-only constructor leaves the timestamp at 0.
 */
public class SubscriptionState implements Serializable {
    private final boolean flag;
    private final long timestamp;
    private final boolean extra;

    public SubscriptionState(long ts, boolean fl) {
        extra = fl;
        flag = fl;
        timestamp = ts;
    }

    public SubscriptionState(boolean flag) {
        this.timestamp = 0;
        this.flag = flag;
        this.extra = false;
    }

    public boolean isFlag() {
        return flag;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
