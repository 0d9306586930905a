/*
 * Keeps the position-request state for all children as an array of per-child entries plus a
 * StateUsage of counters. Entries are edited through a copy: requestsAsMap builds a fresh map
 * keyed by child id, and saveMap writes its values back as a new array. Changes to the map
 * therefore take effect only after saveMap.
 */
package json.services.param;

import android.content.Context;

import com.almevia.pnshared.helpers.DayCount;

import java.util.ArrayList;
import java.util.HashMap;

public class StatePositionRequest
{
	private StateChildPositionRequest[] childPositionRequestStates;
	/**
	 * The eager default lets dailyUse and interstitial dereference it safely from null unless
	 * setStateUsage(null) is called.
	 */
	private StateUsage stateUsage = new StateUsage();

	/**
	 * Berechnet, wie oft die Position insgesamt für All Children angefordert wird
	 */
	public DayCount dailyUse(Context context)
	{
		return DayCount.forToday(context, getStateUsage().getAktdate(), getStateUsage().getAktRequestCount());
	}

	public StateChildPositionRequest[] getChildPositionRequestStates() {
		return childPositionRequestStates;
	}

	public StateUsage getStateUsage() {
		return stateUsage;
	}

	/**
	 * Berechnet, wie oft die der Interstitial-Screen für All Children angefordert wird
	 */
	public DayCount interstitial(Context context)
	{
		return DayCount.forToday(context, getStateUsage().getAktdate(), getStateUsage().getAktInterstialCount());
	}

	public HashMap requestsAsMap()
	{
		// Keys are the autoboxed Long ids. A repeated id keeps the last entry, and a null array
		// gives an empty map.
		HashMap ret = new HashMap();
		if (childPositionRequestStates != null) {
			for (StateChildPositionRequest c : childPositionRequestStates) {
				ret.put(c.getChildId(), c);
			}
		}
		return ret;
	}

	public void saveMap(HashMap map)
	{
		// The new array follows the map's iteration order, not the old array's order. An empty map
		// gives an empty array rather than null.
		ArrayList<StateChildPositionRequest> list = new ArrayList(map.values());
		childPositionRequestStates = list.toArray(new StateChildPositionRequest[list.size()]);
	}

	public void setChildPositionRequestStates(StateChildPositionRequest[] childPositionRequestStates) {
		this.childPositionRequestStates = childPositionRequestStates;
	}

	public void setStateUsage(StateUsage stateUsage) {
		this.stateUsage = stateUsage;
	}
}
