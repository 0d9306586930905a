package com.almevia.pnparent.activities.fullmap.submap;

import android.view.View;

/**
 * Opens the position menu for the selected day, anchored to the time text. Ignored while presenter
 * is null.
 */
class HistoryEntryClickListener implements View.OnClickListener {

    final FullMapHistoryFragment owner;

    HistoryEntryClickListener(FullMapHistoryFragment fullMapHistoryFragment) {
        owner = fullMapHistoryFragment;
    }

    @Override
    public void onClick(View v) {
        if(owner.presenter != null) {
            owner.presenter.showPositionMenu(owner.getActivity(), owner.timeText);
        }
    }
}
