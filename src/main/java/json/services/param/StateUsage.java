/*
 * Plain counter holder for StatePositionRequest, where aktdate is passed along with either
 * aktRequestCount or aktInterstialCount to DayCount.forToday. The class itself never increments or
 * resets any value, so callers must set each one, and the ints read as 0 and aktdate as null until
 * then.
 */
package json.services.param;

public class StateUsage
{
	private int aktInterstialCount;
	private int aktRequestCount;
	private String aktdate;
	private long lastUsage;
	private int lifetimerequests;

	public int getAktInterstialCount() {
		return aktInterstialCount;
	}

	public int getAktRequestCount() {
		return aktRequestCount;
	}

	public String getAktdate() {
		return aktdate;
	}

	public long getLastUsage() {
		return lastUsage;
	}

	public int getLifetimerequests() {
		return lifetimerequests;
	}

	public void setAktInterstialCount(int aktInterstialCount) {
		this.aktInterstialCount = aktInterstialCount;
	}

	public void setAktRequestCount(int aktRequestCount) {
		this.aktRequestCount = aktRequestCount;
	}

	public void setAktdate(String aktdate) {
		this.aktdate = aktdate;
	}

	public void setLastUsage(long lastUsage) {
		this.lastUsage = lastUsage;
	}

	public void setLifetimerequests(int lifetimerequests) {
		this.lifetimerequests = lifetimerequests;
	}
}
