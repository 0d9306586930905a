package com.almevia.pnparent.activities.home;

/**
 * Cache key for list/map sizing. Here position holds the container height and count the row count.
 */
final class ListLayoutState {
    private final int position;
    private final int count;
    private int listHeight;
    private int mapHeight;

    public ListLayoutState(int position, int count) {
        this.position = position;
        this.count = count;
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
     * Only the inputs (count, position) decide equality, which matches hashCode.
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
        if (count != other.count)
            return false;
        if (position != other.position)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + count;
        result = prime * result + position;
        return result;
    }
}
