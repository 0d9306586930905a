/*
 * A mutable local copy of one guarding definition: its parent, its child, the circle's center and
 * radius, and a start and end time. copyFrom fills all eight fields from a GuardingDefinition.
 * equals and hashCode cover the same eight fields, so GuardingDao.sync can tell whether a stored
 * row differs from an incoming one.
 */
package com.almevia.pnparent.cache;

import json.services.domain.GuardingDefinition;

public class GuardingEntry {
    private long guardingDefId;
    private long parentId;
    private long childId;

    private double latCircle;
    private double lngCircle;
    private double radius;

    private long startTime;
    private long endTime;


    public long getGuardingDefId() {
        return guardingDefId;
    }

    public void setLatCircle(final double latCircle) {
        this.latCircle = latCircle;
    }

    public void setGuardingDefId(final long guardingDefId) {
        this.guardingDefId = guardingDefId;
    }

    /**
     * Takes a boxed Long and unboxes it into the primitive field. Passing null throws a
     * NullPointerException.
     */
    public void setChildId(final Long childId) {
        this.childId = childId;
    }

    public void copyFrom(GuardingDefinition def) {
        setChildId(def.getChild());
        setGuardingDefId(def.getGuardingDefId());
        setLatCircle(def.getLatCircle());
        setLngCircle(def.getLngCircle());
        setParentId(def.getParentId());
        setRadius(def.getRadius());
        setStartTime(def.getStartTime());
        setEndTime(def.getEndTime());
    }

    public long getParentId() {
        return parentId;
    }

    public void setLngCircle(final double lngCircle) {
        this.lngCircle = lngCircle;
    }

    public void setParentId(final long parentId) {
        this.parentId = parentId;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Long getChildId() {
        return childId;
    }

    public void setRadius(final double radius) {
        this.radius = radius;
    }

    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    public double getLatCircle() {
        return latCircle;
    }

    public void setEndTime(final long endTime) {
        this.endTime = endTime;
    }

    public double getLngCircle() {
        return lngCircle;
    }

    public double getRadius() {
        return radius;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }


    /**
     * Compares ids, the circle and the times. GuardingDao.sync uses this to decide whether to
     * update a row.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Using getClass instead of instanceof means an instance of a subclass never equals a
        // plain entry.
        if (getClass() != o.getClass()) return false;

        GuardingEntry that = (GuardingEntry) o;

        if (childId != that.childId) return false;
        if (guardingDefId != that.guardingDefId) return false;
        // Doubles are compared by bit pattern, which matches hashCode. As a result, NaN equals
        // NaN, but 0.0 and -0.0 are unequal.
        if (Double.doubleToLongBits(latCircle) != Double.doubleToLongBits(that.latCircle))
            return false;
        if (Double.doubleToLongBits(lngCircle) != Double.doubleToLongBits(that.lngCircle))
            return false;
        if (parentId != that.parentId) return false;
        if (Double.doubleToLongBits(radius) != Double.doubleToLongBits(that.radius)) return false;
        if (startTime != that.startTime) return false;
        if (endTime != that.endTime) return false;

        return true;
    }


    @Override
    public int hashCode() {
        int result;
        long temp;
        // Starts from 31 and folds each 64-bit value into 32 bits by XOR-ing its two halves. For
        // example, a childId of 5 contributes 5, so result is 36 after this first step.
        result = 31 + (int) (childId ^ (childId >>> 32));
        result = 31 * result + (int) (guardingDefId ^ (guardingDefId >>> 32));
        temp = Double.doubleToLongBits(latCircle);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(lngCircle);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (int) (parentId ^ (parentId >>> 32));
        temp = Double.doubleToLongBits(radius);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        return result;
    }
}
