/*
 * Carries a single long, localtime, which reads as 0 when a caller never sets it.
 */
package json.services.param;

public class ParentServertimeParam {

	private long localtime;

	public long getLocaltime() {
		return localtime;
	}

	public void setLocaltime(long localtime) {
		this.localtime = localtime;
	}

	@Override
	public String toString() {
		return "ParentServertimeParam{" +
				"localtime=" + localtime +
				'}';
	}
}
