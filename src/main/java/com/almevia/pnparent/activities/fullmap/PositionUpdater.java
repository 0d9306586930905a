/*
 * A single volatile flag that only pauseUpdates and resumeUpdates write and isPaused reads, so a
 * poller on another thread sees the latest value without locking.
 */
package com.almevia.pnparent.activities.fullmap;

/**
 * Pause switch for the full map's periodic position requests. The position pages pause it while
 * they are not shown and resume it when they are.
 */
public class PositionUpdater {

    private volatile boolean paused;

    public void pauseUpdates() {
        paused = true;
    }

    public void resumeUpdates() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }
}
