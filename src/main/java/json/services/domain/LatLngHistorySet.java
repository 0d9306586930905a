/*
 * Pairs one child id with an array of aggregated history entries; the array is stored and returned
 * as the same reference, and toString prints it with Arrays.toString.
 */
package json.services.domain;

import java.util.Arrays;

/**
* Object from set of LatLngHistoryAggregate
*/
public class LatLngHistorySet {

    /**
     * Null until set; Arrays.toString then prints "null".
     */
    private LatLngHistoryAggregate[] historyList;
    private long childId;

    public long getChildId() {
        return childId;
    }

    public LatLngHistoryAggregate[] getHistoryList() {
        return historyList;
    }

    public void setChildId(long childId) {
        this.childId = childId;
    }

    public void setHistoryList(LatLngHistoryAggregate[] historyList) {
        this.historyList = historyList;
    }

    @Override
    public String toString() {
        return "LatLngHistorySet{" +
                "historyList=" + Arrays.toString(historyList) +
                ", childId=" + childId +
                '}';
    }
}
