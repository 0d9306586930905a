/*
 * Wraps a single array of LatLngHistorySet, stored and returned as the same reference.
 */
package json.services.param;

import java.util.Arrays;

import json.services.domain.LatLngHistorySet;

public class ParentHistoryDownloadResult {

	private LatLngHistorySet[] historySets;

	public LatLngHistorySet[] getHistorySets() {
		return historySets;
	}

	public void setHistorySets(LatLngHistorySet[] historySets) {
		this.historySets = historySets;
	}

        /**
         * Arrays.toString prints each element through its own toString, or the text null when the
         * array was never set.
         */
        @Override
        public String toString() {
            return "ParentHistoryDownloadResult{" +
                    "historySets=" + Arrays.toString(historySets) +
                    '}';
        }
}
