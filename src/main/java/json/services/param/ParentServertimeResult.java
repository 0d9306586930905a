/*
 * Single-value result holder with accessors and a toString that prints the value.
 */
package json.services.param;

/**
 * The server's clock in milliseconds, read 0 when unset.
 */
public class ParentServertimeResult {

	private long servertime;

	public long getServertime() {
		return servertime;
	}

	public void setServertime(long servertime) {
		this.servertime = servertime;
	}

	@Override
	public String toString() {
		return "ParentServertimeResult{" +
				"servertime=" + servertime +
				'}';
	}
}
