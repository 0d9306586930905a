/*
 * Fragment base class that ties the fragment's event-bus subscription, and a screen-view hit, to
 * its resumed state.
 */
package com.almevia.pnshared.tracker;

import android.support.v4.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.event.BusProvider;

public abstract class TrackedFragment extends Fragment {

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so the fragment receives bus events only while
        // it is resumed.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);

        // The cast fails unless the host application extends AbstractAlmeViaApplication.
        Tracker tracker = ((AbstractAlmeViaApplication) getActivity().getApplication()).getTracker();
        // The screen name is "Android" plus the concrete subclass's simple name, so a subclass
        // MapFragment reports "AndroidMapFragment".
        tracker.setScreenName("Android" + getClass().getSimpleName());
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Fails with a ClassCastException unless the host activity is a PnActivity, and returns null
     * while the fragment is detached.
     */
    public PnActivity getPnActivity() {
        return ((PnActivity) getActivity());
    }
}
