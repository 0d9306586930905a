/*
 * Mutable holder for one circular area definition: a center given as two doubles, a radius, a
 * start and end time, plus a parent id and a child reference. Every field is read and written only
 * through plain getters and setters, with no validation or derived values, and toString prints all
 * eight fields.
 */
package json.services.domain;

public class GuardingDefinition {

    /**
     * Boxed Long, so it stays null until set, which lets the object exist before it has an id.
     */
    private Long guardingDefId;
    /**
     * Primitive long, so an unset value reads as 0 rather than null.
     */
    private long parentId;
    /**
     * Boxed Long, unlike parentId, so it can be null when no child is set.
     */
    private Long child;
    private double latCircle;
    private double lngCircle;
    private double radius;
    /**
     * Start and end times are stored exactly as given; the class never compares them or fixes a
     * unit.
     */
    private long startTime;
    private long endTime;


    public Long getChild() {
        return child;
    }

    public long getEndTime() {
        return endTime;
    }

    public Long getGuardingDefId() {
        return guardingDefId;
    }

    public double getLatCircle() {
        return latCircle;
    }

    public double getLngCircle() {
        return lngCircle;
    }

    public long getParentId() {
        return parentId;
    }

    public double getRadius() {
        return radius;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setChild(Long child) {
        this.child = child;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setGuardingDefId(Long guardingDefId) {
        this.guardingDefId = guardingDefId;
    }

    public void setLatCircle(double latCircle) {
        this.latCircle = latCircle;
    }

    public void setLngCircle(double lngCircle) {
        this.lngCircle = lngCircle;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "GuardingDefinition{" +
                "guardingDefId=" + guardingDefId +
                ", parentId=" + parentId +
                ", child=" + child +
                ", latCircle=" + latCircle +
                ", lngCircle=" + lngCircle +
                ", radius=" + radius +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
