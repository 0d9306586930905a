/*
 * Carries a ticket and a raw HashSet of guarding definition IDs. The set starts null, so code
 * reading getGuardingDefIds must handle null when the setter was never called. Because it is a
 * HashSet, duplicate IDs collapse into one entry.
 */
package json.services.param;

import java.util.HashSet;

public class ParentDeleteGuardingParam {

    private String ticket;
    private HashSet guardingDefIds;

    public HashSet getGuardingDefIds() {
        return guardingDefIds;
    }

    public String getTicket() {
        return ticket;
    }

    public void setGuardingDefIds(HashSet guardingDefIds) {
        this.guardingDefIds = guardingDefIds;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @Override
    public String toString() {
        return "ParentDeleteGuardingParam{" +
                "ticket='" + ticket + '\'' +
                ", guardingDefIds=" + guardingDefIds +
                '}';
    }
}
