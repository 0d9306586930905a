/*
 * Plain holder of a sound request's ticket and ids, set and read through accessors. The ids are
 * boxed, so an unset one is null rather than 0.
 */
package json.services.param;

/**
 * Request to play the alarm sound on one child's device.
 */
public class ParentPushSoundParam {

	private String ticket;
	private Long parentId;
	private Long childId;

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

	@Override
	public String toString() {
		return "ParentPushSoundParam{" +
				"ticket='" + ticket + '\'' +
				", parentId=" + parentId +
				", childId=" + childId +
				'}';
	}
}
