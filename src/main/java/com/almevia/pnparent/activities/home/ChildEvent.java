package com.almevia.pnparent.activities.home;

/**
 * Event posted when a child's state has changed.
 */
public class ChildEvent {
    // the deviceId that changed
    private final long childId;

    /**
     * Posted by setChildEnabled after the new state has been stored.
     */
    public ChildEvent(long childId) {
        this.childId = childId;
    }

}
