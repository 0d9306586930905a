/*
 * Reports an outcome as a done flag plus an optional error string; done defaults to false and
 * error to null until they are set.
 */
package json.services.param;

public class ParentDeleteGeofenceResult {

	private String error;
	private boolean done;

	public String getError() {
		return error;
	}

	public boolean isDone() {
		return done;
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
				", error='" + error + '\'' +
				", done=" + done +
				'}';
	}

}
