/*
 * Bundles one request's inputs: a ticket string, a parent ID, a set of children, a circle given by
 * longitude, latitude and radius, and a lifetime in minutes. Each field is set and read on its
 * own. Nothing is validated or derived here, so any check on ranges or consistency between the
 * values is left to the code that consumes this object.
 */
package json.services.param;

import java.util.Set;

public class ParentAddGuardingParam {

	private String ticket;
	private long parentId;
	/**
	 * Raw Set, so any element type is accepted without compile-time checking, and readers must
	 * cast the elements they take out.
	 */
	private Set childs;

	private double lngCircle;
	private double latCircle;
	private double radius;
	private int lifetimeInMinutes;

	public Set getChilds() {
		return childs;
	}

	public double getLatCircle() {
		return latCircle;
	}

	public int getLifetimeInMinutes() {
		return lifetimeInMinutes;
	}

	public double getLngCircle() {
		return lngCircle;
	}

	public long getParentId() {
		return parentId;
	}

	public double getRadius() {
		return radius;
	}

	public String getTicket() {
		return ticket;
	}

	public void setChilds(Set childs) {
		this.childs = childs;
	}

	public void setLatCircle(double latCircle) {
		this.latCircle = latCircle;
	}

	public void setLifetimeInMinutes(int lifetimeInMinutes) {
		this.lifetimeInMinutes = lifetimeInMinutes;
	}

	public void setLngCircle(double lngCircle) {
		this.lngCircle = lngCircle;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	@Override
	public String toString() {
		return "ParentAddGuardingParam{" + "ticket='" + ticket + '\''
				+ ", parentId=" + parentId + ", childs=" + childs
				+ ", lngCircle=" + lngCircle + ", latCircle=" + latCircle
				+ ", radius=" + radius + ", lifetimeInMinutes="
				+ lifetimeInMinutes + '}';
	}
}
