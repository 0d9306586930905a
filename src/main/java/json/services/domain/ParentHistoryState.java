/*
 * Pairs a child id with a single time value, both primitive longs that default to 0, with plain
 * accessors and a toString.
 */
package json.services.domain;

public class ParentHistoryState {
    private long time;
    private long childId;

    public long getChildId() {
        return childId;
    }

    public long getTime() {
        return time;
    }

    public void setChildId(long childId) {
        this.childId = childId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "ParentHistoryState{" +
                "childId=" + childId +
                ", time=" + time +
                '}';
    }
}
