/*
 * Base for fragments shown inside FullMapActivity, giving them the activity's shared map, its
 * selected child ids and the application object by casting the host. Only getMap checks for a
 * detached fragment, returning null then, while getChildIds and getParentApp need an attached
 * host. onMapReady is an empty hook that subclasses may override.
 */
package com.almevia.pnparent.activities.fullmap.submap;

import com.google.android.gms.maps.GoogleMap;
import com.almevia.pnparent.AlmeViaParentApplication;
import com.almevia.pnparent.activities.fullmap.FullMapActivity;
import com.almevia.pnparent.activities.fullmap.FullMapSection;
import com.almevia.pnshared.tracker.TrackedFragment;

import java.util.Set;

public abstract class AbstractFullMapSubMapFragment extends TrackedFragment implements FullMapSection {
    public FullMapActivity getFullMapActivity() {
        return (FullMapActivity) getActivity();
    }

    public GoogleMap getMap() {
        FullMapActivity activity = getFullMapActivity();

        if (activity != null)
            return activity.getMap();
        else
            return null;
    }

    public void onMapReady() {
    }

    public Set getChildIds() {
        return getFullMapActivity().getChildIds();
    }

    public AlmeViaParentApplication getParentApp() {
        return (AlmeViaParentApplication) getActivity().getApplication();
    }

}
