package com.almevia.pnparent.map;

/**
 * Resolves a Long id from a code or from a name.
 */
public interface IdLookup {
    public Long getIdByCode(String code);

    public Long getIdByName(String ownerPhone);

}
