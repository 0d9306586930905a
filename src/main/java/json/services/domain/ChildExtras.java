/*
 * Bundles four integer settings for a child (history interval, history mode, precision and device
 * type) as a mutable bean with a no-argument constructor; each reads 0 until it is set.
 */
package json.services.domain;

/**
 * Extra Daten des Children (können vom Client beeinflusst werden)
 *
 *
 */
public class ChildExtras {
	/**
	 * These are plain ints, so an unset value cannot be told apart from an explicit 0.
	 */
	private int historyIntervall;
	private int historyMode;
	private int precision;
	private int deviceType;

	public ChildExtras() {
	}

	public int getDeviceType() {
		return deviceType;
	}

	public int getHistoryIntervall() {
		return historyIntervall;
	}

	public int getHistoryMode() {
		return historyMode;
	}

	public int getPrecision() {
		return precision;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setHistoryIntervall(int historyIntervall) {
		this.historyIntervall = historyIntervall;
	}

	public void setHistoryMode(int historyMode) {
		this.historyMode = historyMode;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	@Override
	public String toString() {
		return "ChildExtras{" +
				"historyIntervall=" + historyIntervall +
				", historyMode=" + historyMode +
				", precision=" + precision +
				", deviceType=" + deviceType +
				'}';
	}
}
