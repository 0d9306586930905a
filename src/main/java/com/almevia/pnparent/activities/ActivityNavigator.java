/*
 * An immutable value object: the constructor fixes the message and icon resource ids and the child
 * id, and the getters only return them, so one instance can be passed from the panel to the tap
 * handler unchanged.
 */
package com.almevia.pnparent.activities;

/**
 * Why a child is not shown as online: the status title and icon for one child. The map's info
 * panel shows them, and a tap opens that child's status page.
 */
public class ActivityNavigator {

    private final int messageResId;
    private final int iconResId;
    private final long childId;

    public ActivityNavigator(int messageResId, int iconResId, long childId) {
        this.messageResId = messageResId;
        this.iconResId = iconResId;
        this.childId = childId;
    }

    public int getMessageResId() {
        return messageResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public long getChildId() {
        return childId;
    }
}
