/*
 * Serializable holder for one SubscriptionAction, set once in the constructor and read back
 * through getAction.
 */
package com.almevia.pnshared.event;

import java.io.Serializable;

public class SubscriptionEvent implements Serializable {
    private final SubscriptionAction action;

    public SubscriptionEvent(SubscriptionAction action) {
        this.action = action;
    }

    public SubscriptionAction getAction() {
        return action;
    }
}
