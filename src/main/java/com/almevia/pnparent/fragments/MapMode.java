/*
 * Modes that decide which overlay buttons the map fragment shows.
 */
package com.almevia.pnparent.fragments;

public enum MapMode {
    Hide, Map, Find, History
}
