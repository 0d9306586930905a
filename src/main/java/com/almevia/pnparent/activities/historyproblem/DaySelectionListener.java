package com.almevia.pnparent.activities.historyproblem;

/**
 * A callback interface that all activities containing this fragment must
 * implement. This mechanism allows activities to be notified of item
 * selections.
 */
public interface DaySelectionListener {
    /**
     * Callback for when an item has been selected.
     */
    public void onDaySelected(DayProblemSummary summary);
}
