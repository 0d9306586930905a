/*
 * Carries a parent device's id, name, operating system, push id, a set of peer ids, and its
 * history interval and mode as a serializable bean.
 */
package json.services.domain;

import java.io.Serializable;
import java.util.Set;

/**
 * Lite Parent Infos f√ºr Parent Device
 * 
 *
 */
public class DeviceInfo implements Serializable {

	/**
	 * A fixed serialization id, so Java serialization does not compute one from the shape of the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private String operatingSystem;
	private String pushId;
	/**
	 * Held by reference: setPeers stores the caller's set and getPeers returns that same set, so
	 * changes made through either side show in both. The field is null until set.
	 */
	private Set<Long> peers;
	private int historyIntervall;
	private int historyMode;
	
	
	public DeviceInfo() {
		super();
	}
	
	public int getHistoryIntervall() {
		return historyIntervall;
	}

	public int getHistoryMode() {
		return historyMode;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getOperatingSystem() {
		return operatingSystem;
	}

	public Set<Long> getPeers() {
		return peers;
	}

	public String getPushId() {
		return pushId;
	}
	public void setHistoryIntervall(int historyIntervall) {
		this.historyIntervall = historyIntervall;
	}
	public void setHistoryMode(int historyMode) {
		this.historyMode = historyMode;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOperatingSystem(String operatingSystem) {
		this.operatingSystem = operatingSystem;
	}

	public void setPeers(Set<Long> peers) {
		this.peers = peers;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	/**
	 * Lists all seven fields, with peers shown in the set's own string form.
	 */
	@Override
	public String toString() {
		return "DeviceInfo{" +
				"id=" + id +
				", name='" + name + '\'' +
				", operatingSystem='" + operatingSystem + '\'' +
				", pushId='" + pushId + '\'' +
				", peers=" + peers +

				", historyIntervall=" + historyIntervall +
				", historyMode=" + historyMode +
				'}';
	}
}
