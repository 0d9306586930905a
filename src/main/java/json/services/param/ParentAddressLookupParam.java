/*
 * Holds a parent ID, a ticket and one position given as latitude, longitude and accuarcy. Each
 * value is set and read on its own, with no range checks. The numeric fields are primitives, so an
 * unset value reads as 0 rather than null and cannot be told apart from a real zero coordinate.
 */
package json.services.param;

public class ParentAddressLookupParam {

	private long parentId;
	private double lat;
	private double lng;
	private double accuarcy;
	private String ticket;

	public double getAccuarcy() {
		return accuarcy;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public long getParentId() {
		return parentId;
	}

	public String getTicket() {
		return ticket;
	}

	public void setAccuarcy(double accuarcy) {
		this.accuarcy = accuarcy;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

        @Override
        public String toString() {
            return "ParentAddressLookupParam{" +
                    "parentId=" + parentId +
                    ", lat=" + lat +
                    ", lng=" + lng +
                    ", accuarcy=" + accuarcy +
                    ", ticket='" + ticket + '\'' +
                    '}';
        }
}
