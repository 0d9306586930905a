/*
 * A multi-child picker for removing guarding. By default it offers every child id in
 * GeofenceStateCache; it can also offer one given child or a given set. The same set is passed as
 * both base sets. On selection, the cache is queried with the chosen ids, and a
 * ParentDeleteGuardingTask runs with the returned set.
 */
package com.almevia.pnparent.dialogs;

import com.medicgeo.app.R;
import com.almevia.dialog.MultipleSelectionDialogMaker;
import com.almevia.pnparent.cache.GeofenceStateCache;
import com.almevia.pnparent.guarding.ParentDeleteGuardingTask;
import com.almevia.pnshared.activities.PnActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class UnGuardSelector extends MultipleSelectionDialogMaker {
    /**
     * Returns the guarded children among childIds; for example, guarded {1,2} and childIds {2,3}
     * give {2}. retainAll alters the set that getChildIds returns.
     */
    public static Set guardedChildrenOf(Set<Long> childIds) {
        HashSet<Long> guarded = GeofenceStateCache.INSTANCE.getChildIds();
        guarded.retainAll(childIds);
        return guarded;
    }

    public UnGuardSelector() {
        // Takes the cache's child ids as they are when the dialog is constructed.
        this(GeofenceStateCache.INSTANCE.getChildIds());
    }

    public UnGuardSelector(long child) {
        this(new HashSet<Long>(Arrays.asList(child)));
    }

    public UnGuardSelector(Set<Long> children) {
        super(children, children, R.string.alertdialog_remove_guarding_for, R.drawable.ic_action_guarding_remove, "UnGuardMultiSelector", true);
    }

    @Override
    public void onSelected(PnActivity activity, Set<Long> selectedChildIds) {
        HashSet<Long> forRemove = GeofenceStateCache.INSTANCE.getByIds(selectedChildIds);
        // When getByIds returns an empty set, no task is created or executed.
        if (! forRemove.isEmpty()) {
            ParentDeleteGuardingTask task = new ParentDeleteGuardingTask(activity, forRemove);
            task.execute();
        }
    }
}
