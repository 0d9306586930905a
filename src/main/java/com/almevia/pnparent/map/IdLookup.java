package com.almevia.pnparent.map;

/**
 * Resolves the child id from the id of a zone marker or of a child marker.
 */
public interface IdLookup {
    public Long getChildIdByZoneMarker(String markerId);

    public Long getChildIdByChildMarker(String markerId);

}
