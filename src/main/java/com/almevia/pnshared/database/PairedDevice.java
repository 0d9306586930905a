/*
 * Holds one paired device as stored in the paired_device table and as compared during sync.
 * Devices sort by display order, then by name. equals and hashCode leave out photo, state and
 * display order, so differences in those fields alone never make two devices unequal. copyFrom
 * copies only name, child flag, OS, peers and push id.
 */
package com.almevia.pnshared.database;

import java.util.HashSet;

import json.domain.enums.DeviceOS;
import json.services.domain.DeviceInfo;

public class PairedDevice implements Comparable {


    private long id;
    private String name;
    private byte[] photo;
    private HashSet<Long> peers;
    private String pushId;
    private DeviceOS deviceOS;
    /**
     * 0 means active and isActive treats any other value as inactive. PairedDeviceManager writes
     * 10 for inactive.
     */
    private int state = 0;
    private boolean isChild;
    private int historyIntervall;
    private int historyMode;
    private int deviceOrder;


    public PairedDevice() {
        super();
    }

    /**
     * Convenience Constructor
     */
    public PairedDevice(DeviceInfo childDeviceInfo, boolean isChild) {
        this();
        this.id = childDeviceInfo.getId();
        // Enum valueOf throws IllegalArgumentException if the operating system string is not the
        // exact name of a DeviceOS constant.
        this.deviceOS = DeviceOS.valueOf(childDeviceInfo.getOperatingSystem());
        this.isChild = isChild;
        this.name = childDeviceInfo.getName();
        // Peers start empty and the info's peers are added when present, so after this constructor
        // peers is never null.
        this.peers = new HashSet<>();
        if (childDeviceInfo.getPeers()!=null) {
        	this.peers.addAll(childDeviceInfo.getPeers());
        }
        this.pushId = childDeviceInfo.getPushId();
    }


    public int getHistoryIntervall() {
        return historyIntervall;
    }

    public void setHistoryIntervall(int historyIntervall) {
        this.historyIntervall = historyIntervall;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Merges incoming sync values into a device read from the table. Id, photo, state, order and
     * history settings of this object stay as they are. The peers set is shared with the source
     * device, not copied.
     */
    public void copyFrom(PairedDevice device) {
        this.setName(device.getName());
        this.setChild(device.isChild());
        this.setDeviceOS(device.getDeviceOS());
        this.setPeers(device.getPeers());
        this.setPushId(device.getPushId());
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPeers(HashSet<Long> peers) {
        this.peers = peers;
    }

    public void setDeviceOS(DeviceOS deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setChild(boolean isChild) {
        this.isChild = isChild;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public int getHistoryMode() {
        return historyMode;
    }

    /**
     * Lower order sorts first whatever the names are. Equal orders fall back to names, so two
     * devices with order 2 named "Anna" and "Ben" put Anna first. When the orders are equal, this
     * device's name must not be null.
     */
    public int compareByOrder(PairedDevice other) {
        if (deviceOrder == other.deviceOrder) {
            return this.name.compareTo(other.name);
        }
        return ((Integer) deviceOrder).compareTo(other.deviceOrder);
    }

    public void setHistoryMode(int historyMode) {
        this.historyMode = historyMode;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public int getDeviceOrder() {
        return deviceOrder;
    }


    public void setDeviceOrder(int deviceOrder) {
        this.deviceOrder = deviceOrder;
    }

    /**
     * This is what Collections.sort uses for devices. Comparing with an object that is not a
     * PairedDevice throws ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        PairedDevice anotherDevice = (PairedDevice) another;
        return compareByOrder(anotherDevice);
    }


    public void setState(int state) {
        this.state = state;
    }

    public boolean isChild() {
        return isChild;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PairedDevice that = (PairedDevice) o;

        if (historyIntervall != that.historyIntervall) return false;
        if (historyMode != that.historyMode) return false;
        if (id != that.id) return false;
        if (isChild != that.isChild) return false;
        if (deviceOS != that.deviceOS) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (peers != null ? !peers.equals(that.peers) : that.peers != null) return false;
        if (pushId != null ? !pushId.equals(that.pushId) : that.pushId != null) return false;

        return true;
    }

    public long getId() {
        return id;
    }


    public String getName() {
        return name;
    }

    public boolean isActive() {
        return state == 0;
    }

    public byte[] getPhoto() {
        return photo;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its upper and lower halves, then mixes in the
        // same fields equals compares, so equal devices always hash alike.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (isChild ? 1 : 0);
        result = 31 * result + (peers != null ? peers.hashCode() : 0);
        result = 31 * result + (deviceOS != null ? deviceOS.hashCode() : 0);
        result = 31 * result + historyIntervall;
        result = 31 * result + historyMode;
        result = 31 * result + (pushId != null ? pushId.hashCode() : 0);
        return result;
    }

    public DeviceOS getDeviceOS() {
        return deviceOS;
    }

    public HashSet<Long> getPeers() {
        return peers;
    }

    public String getPushId() {
        return pushId;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        // Shows just the name, which may be null.
        return name;
    }

}
