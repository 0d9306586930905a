/*
 * Returns a ChildGeofence alongside a done flag and an error string. done starts false and the
 * other two start null, so a consumer cannot assume the geofence is present unless the producer
 * set it.
 */
package json.services.param;

import json.services.domain.ChildGeofence;

public class ParentUpdateGeofenceResult {

	private ChildGeofence childGeofence;
	private String error;
	private boolean done;

	public ChildGeofence getChildGeofence() {
		return childGeofence;
	}

	public String getError() {
		return error;
	}

	public boolean isDone() {
		return done;
	}

	public void setChildGeofence(ChildGeofence childGeofence) {
		this.childGeofence = childGeofence;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public void setError(String error) {
		this.error = error;
	}

        @Override
        public String toString() {
            return "ParentUpdateGeofenceResult{" +
                    "childGeofence=" + childGeofence +
                    ", error='" + error + '\'' +
                    ", done=" + done +
                    '}';
        }
}
