/*
 * Plain holder of a pairing request, set and read through accessors. parentId is primitive and
 * reads 0 when unset, while childId is boxed and reads null. toString quotes the name and ticket
 * but not the ids.
 */
package json.services.param;

/**
 * Request to pair the child with the code childId to the parent parentId, under the name the
 * parent gave it.
 */
public class RegisterPairParam
{
	private long parentId;
	private Long childId;
	private String name;
	private String ticket;

	public Long getChildId() {
		return childId;
	}

	public String getName() {
		return name;
	}

	public long getParentId() {
		return parentId;
	}

	public String getTicket() {
		return ticket;
	}

	public void setChildId(Long childId) {
		this.childId = childId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	@Override
	public String toString() {
		return "RegisterPairParam{" +
				"parentId=" + parentId +
				", childId=" + childId +
				", name='" + name + '\'' +
				", ticket='" + ticket + '\'' +
				'}';
	}
}
