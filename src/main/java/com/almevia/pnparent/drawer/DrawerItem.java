/*
 * Maps each menu entry to the Screen it belongs to. Four entries share FullMap and differ only in
 * the map page chosen for them.
 */
package com.almevia.pnparent.drawer;

public enum DrawerItem {

    Home(Screen.Home),
    Child(Screen.Child),
    FullMapPosition(Screen.FullMap),
    FullMapFind(Screen.FullMap),
    FullMapHistory(Screen.FullMap),
    FullMapGeotransition(Screen.FullMap),
    ZoneDefinitionListActivity(Screen.ZoneDefinition),
    Products(Screen.Status);

    private final Screen screen;

    private DrawerItem(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

}
