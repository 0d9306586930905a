/*
 * Opens the day menu anchored to the date text when tapped; taps while the owner has no presenter
 * are ignored.
 */
package com.almevia.pnparent.activities.fullmap.submap;

import android.view.View;

class HistoryMenuClickListener implements View.OnClickListener {

    final FullMapHistoryFragment owner;

    HistoryMenuClickListener(FullMapHistoryFragment fullMapHistoryFragment) {
        owner = fullMapHistoryFragment;
    }

    @Override
    public void onClick(View v) {
        if(owner.presenter != null) {
            owner.presenter.showEntryMenu(owner.getActivity(), owner.dateText);
        }
    }
}
