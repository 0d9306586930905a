/*
 * Bundles a ticket, a parent ID and one ChildGeofence, with the same fields and accessors as
 * ParentDeleteGeofenceParam. The geofence is held by reference, not copied, so edits made to it
 * after setChildGeofence remain visible here.
 */
package json.services.param;

import json.services.domain.ChildGeofence;

public class ParentUpdateGeofenceParam {

	private String ticket;
	private long parentId;
	private ChildGeofence childGeofence;

	public ChildGeofence getChildGeofence() {
		return childGeofence;
	}

	public long getParentId() {
		return parentId;
	}

	public String getTicket() {
		return ticket;
	}

	public void setChildGeofence(ChildGeofence childGeofence) {
		this.childGeofence = childGeofence;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

        @Override
        public String toString() {
            return "ParentUpdateGeofenceParam{" +
                    "ticket='" + ticket + '\'' +
                    ", parentId=" + parentId +
                    ", childGeofence=" + childGeofence +
                    '}';
        }
}
