/*
 * Holds just a ticket and a parent ID for one request; parentId is a primitive long that defaults
 * to 0, and ticket defaults to null.
 */
package json.services.param;

public class ParentHistoryDownloadParam {

	private String ticket;
	private long parentId;

	public long getParentId() {
		return parentId;
	}

	public String getTicket() {
		return ticket;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

        @Override
        public String toString() {
            return "ParentHistoryDownloadParam{" +
                    "parentId=" + parentId +
                    ", ticket='" + ticket + '\'' +
                    '}';
        }
}
