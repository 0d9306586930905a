/*
 * A plain mutable record of one device state change: the child id, the message type, a timestamp
 * and the text. It is filled either field by field through setters, as DeviceStateDao does from a
 * cursor row, or all at once from a DeviceStatePush.
 */
package com.almevia.pnparent.cache;

import json.services.param.DeviceStatePush;

public class DeviceStateHistory {
    private long childId;
    private int type;
    private long time;
    private String message;


    public DeviceStateHistory() {
    }

    /**
     * Copies all four values straight from the push message, without checking or converting any of
     * them.
     */
    public DeviceStateHistory(DeviceStatePush pushMsg) {
        this.childId = pushMsg.getChildId();
        this.type = pushMsg.getType();
        this.time = pushMsg.getTime();
        this.message = pushMsg.getMessage();
    }

    public long getChildId() {
        return childId;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public void setChildId(final long childId) {
        this.childId = childId;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setTime(final long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public String getMessage() {
        return message;
    }


    @Override
    public String toString() {
        return "DeviceStateHistory{" +
                "childId=" + childId +
                ", type=" + type +
                ", time=" + time +
                ", message='" + message + '\'' +
                '}';
    }
}
