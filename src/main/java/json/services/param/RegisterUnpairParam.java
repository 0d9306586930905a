/*
 * Request bean for unpairing that holds a ticket plus the child and parent ids. The ids are boxed
 * Long, so either reads as null until set.
 */
package json.services.param;

public class RegisterUnpairParam
{
	private Long childId;
	private Long parentId;
	private String ticket;

	public Long getChildId() {
		return childId;
	}

	public Long getParentId() {
		return parentId;
	}

	public String getTicket() {
		return ticket;
	}

	public void setChildId(Long childId) {
		this.childId = childId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
}
