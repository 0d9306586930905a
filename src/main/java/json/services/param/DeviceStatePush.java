/*
 * Plain holder of one device-state push, filled through setters and read through getters. The
 * numeric fields read 0 until set and the strings null. toString quotes only the title and
 * message, so a null text prints as 'null'.
 */
package json.services.param;

/**
 * Push message about a state of a child's device (the "deviceState" push): its type, when it
 * happened and the text to show.
 */
public class DeviceStatePush {

	private long childId;
	private int type;
	private long time;
	private String title;
	private String message;

	public long getChildId() {
		return childId;
	}

	public String getMessage() {
		return message;
	}

	public long getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public void setChildId(long childId) {
		this.childId = childId;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "DeviceStatePush{" +
				"childId=" + childId +
				", type=" + type +
				", time=" + time +
				", title='" + title + '\'' +
				", message='" + message + '\'' +
				'}';
	}
}
