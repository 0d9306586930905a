/*
 * Returns a done flag together with two raw HashSets, one of child IDs and one of guarding
 * definition IDs.
 */
package json.services.param;

import java.util.HashSet;

public class ParentDeleteGuardingResult {

    private boolean done;
    /**
     * Both sets start empty rather than null, and the getters return the live sets, so callers can
     * add IDs directly without calling a setter first; passing null to a setter brings back the
     * null case.
     */
    private HashSet childIDs = new HashSet();
    private HashSet guardingDefIds = new HashSet();

    public HashSet getChildIDs() {
        return childIDs;
    }

    public HashSet getGuardingDefIds() {
        return guardingDefIds;
    }

    public boolean isDone() {
        return done;
    }


    public void setChildIDs(HashSet childIDs) {
        this.childIDs = childIDs;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setGuardingDefId(HashSet guardingDefIds) {
        this.guardingDefIds = guardingDefIds;
    }

    @Override
    public String toString() {
        return "ParentDeleteGuardingResult{" +
                "done=" + done +
                ", childIDs=" + childIDs +
                ", guardingDefIds=" + guardingDefIds +
                '}';
    }
}
