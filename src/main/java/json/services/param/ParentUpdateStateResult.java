/*
 * Bundles the reply to one state request: an array of ChildDataControlKombi, an array of guarding
 * definitions, a hasGuardings flag, a servertime value and an array of history sets. hasGuardings
 * is stored separately from guards and is not derived from it. The two agree only if the code
 * filling this object sets both.
 */
package json.services.param;

import java.util.Arrays;

import json.services.domain.ChildDataControlKombi;
import json.services.domain.GuardingDefinition;
import json.services.domain.LatLngHistorySet;

public class ParentUpdateStateResult {

	private ChildDataControlKombi[] state;
	private GuardingDefinition[] guards;
	private boolean hasGuardings;
	private long servertime;
	private LatLngHistorySet[] historySets;

	public GuardingDefinition[] getGuards() {
		return guards;
	}

	public LatLngHistorySet[] getHistorySets() {
		return historySets;
	}

	public long getServertime() {
		return servertime;
	}

	public ChildDataControlKombi[] getState() {
		return state;
	}

	public boolean isHasGuardings() {
		return hasGuardings;
	}

	public void setGuards(GuardingDefinition[] guards) {
		this.guards = guards;
	}

	public void setHasGuardings(boolean hasGuardings) {
		this.hasGuardings = hasGuardings;
	}

	public void setHistorySets(LatLngHistorySet[] historySets) {
		this.historySets = historySets;
	}

	public void setServertime(long servertime) {
		this.servertime = servertime;
	}

	public void setState(ChildDataControlKombi[] state) {
		this.state = state;
	}

        @Override
        public String toString() {
            // Each array is rendered with Arrays.toString, which prints null for an unset array
            // instead of throwing.
            return "ParentUpdateStateResult{" +
                    "state=" + Arrays.toString(state) +
                    ", guards=" + Arrays.toString(guards) +
                    ", hasGuardings=" + hasGuardings +
                    ", servertime=" + servertime +
                    ", historySets=" + Arrays.toString(historySets) +
                    '}';
        }
}
