/*
 * Refreshes its owning ParentStatusFragment on every broadcast it receives, whatever the intent's
 * action.
 */
package com.almevia.pnparent.activities.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StatusRefreshReceiver extends BroadcastReceiver {

    final ParentStatusFragment fragment;

    StatusRefreshReceiver(ParentStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.refresh();
    }
}
