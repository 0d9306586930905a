/*
 * Reply to an unpair request: a done flag, an error text, a renewed ticket and the id of the
 * unpaired child. It is a plain bean with no checks, where done defaults to false and the other
 * fields to null until set.
 */
package json.services.param;

public class RegisterUnpairResult
{
	private boolean done;
	private String errorText;
	private String renewedTicket;
	/**
	 * Boxed Long, so null is possible when no id was set.
	 */
	private Long unpairedChildID;

	public String getErrorText() {
		return errorText;
	}

	public String getRenewedTicket() {
		return renewedTicket;
	}

	public Long getUnpairedChildID() {
		return unpairedChildID;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}

	public void setRenewedTicket(String renewedTicket) {
		this.renewedTicket = renewedTicket;
	}

	public void setUnpairedChildID(Long unpairedChildID) {
		this.unpairedChildID = unpairedChildID;
	}

	@Override
	public String toString() {
		return "RegisterUnpairResult{" +
				"done=" + done +
				", errorText='" + errorText + '\'' +
				", renewedTicket='" + renewedTicket + '\'' +
				", unpairedChildID=" + unpairedChildID +
				'}';
	}
}
