/*
 * Holds the control state of one child: app state, last status update time, update interval, an
 * optional guarding definition, an optional owning parent, and a lazily created set of parent ids.
 * isGuarding and isAccessValid derive their answers from the two nullable ids.
 * addParentToPositionSearch and removeParentFromPositionSearch maintain the parent set.
 */
package json.services.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashSet;
import java.util.Set;

import json.domain.enums.ChildAppState;

/**
 * Zentrale Kontrollinformationen zum Kind, die jeder laden sollte, der sich
 * um das Kind k√ºmmert (GET und POST)
 *
 *
 */
public class ChildStatusControl {
	private ChildAppState childAppState = ChildAppState.STANDBY;

	private long lastStatusUpdateTimestamp;
	private int updateIntervallInSeconds;
	private Long guardingDefinitionId; // != null: temporarily guarding in process
	private Long guardOwnerParentId; // != null: fremdes Eltern-Devices wollen Standort-Daten
    private long childId; // f√ºr Zuordnung zum Kind im Frontend

	/**
	 * Set of Parent-IDs, which wants Push-Messages, when Child location arrives
	 */
	private Set parentPositionSearch;

	public ChildStatusControl()
	{

	}

	/**
	 * Leaves guardOwnerParentId null, lastStatusUpdateTimestamp at 0 and the parent set null. A
	 * null childAppState passed here replaces the STANDBY default.
	 */
	public ChildStatusControl(int updateIntervallInSeconds, Long guardingDefinitionId, long childId, ChildAppState childAppState)
	{
		this();
		this.updateIntervallInSeconds = updateIntervallInSeconds;
		this.guardingDefinitionId = guardingDefinitionId;
		this.childId = childId;
		this.childAppState = childAppState;
	}

	/**
	 * Creates the set on first use, so getParentPositionSearch returns null until a parent is
	 * added. The id is boxed to Long, and adding an id that is already present leaves the set
	 * unchanged.
	 */
	public void addParentToPositionSearch(long parentId)
	{
		if (parentPositionSearch == null)
		{
			parentPositionSearch = new HashSet();
		}
		parentPositionSearch.add(parentId);
	}

	public ChildAppState getChildAppState() {
		return childAppState;
	}

	public long getChildId() {
		return childId;
	}

	public Long getGuardOwnerParentId() {
		return guardOwnerParentId;
	}

	public Long getGuardingDefinitionId() {
		return guardingDefinitionId;
	}

	public long getLastStatusUpdateTimestamp() {
		return lastStatusUpdateTimestamp;
	}

	public Set getParentPositionSearch() {
		return parentPositionSearch;
	}

	public int getUpdateIntervallInSeconds() {
		return updateIntervallInSeconds;
	}

	/**
	 * A null owner lets every parent through. Otherwise the login id is boxed and compared by
	 * value: with owner 7, login 7 gives true and login 8 gives false.
	 */
	@JsonIgnore
	public boolean isAccessValid(long loginParentId)
	{
		return (guardOwnerParentId == null || guardOwnerParentId.equals(loginParentId));
	}

	@JsonIgnore
	public boolean isGuarding()
	{
		return guardingDefinitionId != null;
	}

	/**
	 * Does nothing when the set was never created. The id is boxed to Long, so it matches entries
	 * added by addParentToPositionSearch.
	 */
	public void removeParentFromPositionSearch(long parentId)
	{
		if (parentPositionSearch != null)
		{
			parentPositionSearch.remove(parentId);
		}
	}

	public void setChildAppState(ChildAppState childAppState) {
		this.childAppState = childAppState;
	}

	public void setChildId(long childId) {
		this.childId = childId;
	}

	public void setGuardOwnerParentId(Long guardOwnerParentId) {
		this.guardOwnerParentId = guardOwnerParentId;
	}

	public void setGuardingDefinitionId(Long guardingDefinitionId) {
		this.guardingDefinitionId = guardingDefinitionId;
	}

	public void setLastStatusUpdateTimestamp(long lastStatusUpdateTimestamp) {
		this.lastStatusUpdateTimestamp = lastStatusUpdateTimestamp;
	}

	/**
	 * Stores the given set itself, which may be null, and replaces any set built up by
	 * addParentToPositionSearch.
	 */
	public void setParentPositionSearch(Set parentPositionSearch) {
		this.parentPositionSearch = parentPositionSearch;
	}

	public void setUpdateIntervallInSeconds(int updateIntervallInSeconds) {
		this.updateIntervallInSeconds = updateIntervallInSeconds;
	}

	@Override
	public String toString() {
		return "ChildStatusControl{" +
				"childId=" + childId +
                ", guardOwnerParentId=" + guardOwnerParentId +
                ", childAppState=" + childAppState +
				", lastStatusUpdateTimestamp=" + lastStatusUpdateTimestamp +
				", updateIntervallInSeconds=" + updateIntervallInSeconds +
				", guardingDefinitionId=" + guardingDefinitionId +
				", parentPositionSearch=" + parentPositionSearch +
				'}';
	}
}
