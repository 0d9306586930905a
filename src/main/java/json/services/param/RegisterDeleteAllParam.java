/*
 * Holds an ID, a ticket and a child flag for one request, all primitive or String with defaults 0,
 * null and false.
 */
package json.services.param;

public class RegisterDeleteAllParam {

	private long id;
	private String ticket;
	/**
	 * The accessors are isChild and setChild, so under JavaBeans naming the property is child,
	 * even though the field and the toString label say isChild.
	 */
	private boolean isChild;

	public long getId() {
		return id;
	}

	public String getTicket() {
		return ticket;
	}

	public boolean isChild() {
		return isChild;
	}

	public void setChild(boolean isChild) {
		this.isChild = isChild;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
	
    @Override
    public String toString() {
        return "RegisterDeleteAllParam{" +
                "id=" + id +
                ", isChild=" + isChild +
                ", ticket='" + ticket + '\'' +
                '}';
    }
}
