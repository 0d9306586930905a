/*
 * Contract for a full-map section that can be asked to redo its display through refresh.
 */
package com.almevia.pnparent.activities.fullmap;

public interface FullMapSection {
    public void refresh();
}
