/*
 * Holds one list and map sizing result, keyed by the values given to its constructor.
 * containerHeight and rowCount are final and alone decide equals and hashCode. listHeight and
 * mapHeight are outputs that are set afterwards. A freshly built instance can be compared with a
 * cached one to decide whether the sizes need to be recomputed.
 */
package com.almevia.pnparent.activities.home;

/**
 * Cache key for list/map sizing: the container height and the row count.
 */
final class ListLayoutState {
    private final int containerHeight;
    private final int rowCount;
    /**
     * Both outputs stay 0 until set, and setting them never changes equality or the hash.
     */
    private int listHeight;
    private int mapHeight;

    public ListLayoutState(int containerHeight, int rowCount) {
        this.containerHeight = containerHeight;
        this.rowCount = rowCount;
    }

    public int getListHeight() {
        return listHeight;
    }

    public void setListHeight(int listHeight) {
        this.listHeight = listHeight;
    }

    public int getMapHeight() {
        return mapHeight;
    }

    public void setMapHeight(int mapHeight) {
        this.mapHeight = mapHeight;
    }

    /**
     * Only the inputs (rowCount, containerHeight) decide equality, which matches hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ListLayoutState other = (ListLayoutState) obj;
        if (rowCount != other.rowCount)
            return false;
        if (containerHeight != other.containerHeight)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Example: rowCount 3 and containerHeight 1000 give 31*1+3=34, then 31*34+1000=2054.
        result = prime * result + rowCount;
        result = prime * result + containerHeight;
        return result;
    }
}
