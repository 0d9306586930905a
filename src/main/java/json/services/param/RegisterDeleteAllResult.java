/*
 * Single-flag result holder; done reads false until set.
 */
package json.services.param;

/**
 * done is true once the server has forgotten the device.
 */
public class RegisterDeleteAllResult
{
	private boolean done;

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	@Override
	public String toString() {
		return "RegisterDeleteAllResult{" +
				"done=" + done +
				'}';
	}
}
