/*
 * Single-flag result holder; done reads false until set.
 */
package json.services.param;

/**
 * done is true when the sound was sent to the child's device.
 */
public class ParentPushSoundResult {

	private boolean done;

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	@Override
	public String toString() {
		return "ParentPushSoundResult{" +
				"done=" + done +
				'}';
	}
}
