/*
 * Carries a child's id with that child's history interval and history mode as a mutable bean. All
 * three read 0 until set, so an unset childId looks the same as id 0.
 */
package json.services.domain;

/**
 * Daten der History Settings des Kindes
 *
 *
 */
public class ChildHistorySettings {

	private long childId;
	private int historyIntervall;
	private int historyMode;

	public ChildHistorySettings() {
	}

	public long getChildId() {
		return childId;
	}

	public int getHistoryIntervall() {
		return historyIntervall;
	}

	public int getHistoryMode() {
		return historyMode;
	}

	public void setChildId(long childId) {
		this.childId = childId;
	}

	public void setHistoryIntervall(int historyIntervall) {
		this.historyIntervall = historyIntervall;
	}

	public void setHistoryMode(int historyMode) {
		this.historyMode = historyMode;
	}

	@Override
	public String toString() {
		return "ChildHistorySettings{" +
				"childId=" + childId +
				", historyIntervall=" + historyIntervall +
				", historyMode=" + historyMode +
				'}';
	}
}
