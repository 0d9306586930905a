/*
 * Reply for an expired trial period, carrying two expiry values and a parent id as primitive longs
 * that read as 0 until set. toString prints all three, and nothing here converts the expiry values
 * or checks their order.
 */
package json.services.param;

public class TrialPeriodExpiredResult
{
	private long experiationDate;
	private long experiationDateSpecial;
	private long parentID;

	public long getExperiationDate() {
		return experiationDate;
	}

	public long getExperiationDateSpecial() {
		return experiationDateSpecial;
	}

	public long getParentID() {
		return parentID;
	}

	public void setExperiationDate(long experiationDate) {
		this.experiationDate = experiationDate;
	}

	public void setExperiationDateSpecial(long experiationDateSpecial) {
		this.experiationDateSpecial = experiationDateSpecial;
	}

	public void setParentID(long parentID) {
		this.parentID = parentID;
	}

	@Override
	public String toString() {
		return "TrialPeriodExpiredResult{" +
				"experiationDateSpecial=" + experiationDateSpecial +
				", experiationDate=" + experiationDate +
				", parentID=" + parentID +
				'}';
	}
}
