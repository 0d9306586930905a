/*
 * Shown when no child is paired. Tapping the add-child area asks the host ParentHomeActivity to
 * start pairing. Two text views become links through AbstractStartupActivity.setupLink, each with
 * a URL from a string resource. Both the click handler and the link setup cast getActivity, so the
 * host must be a ParentHomeActivity.
 */
package com.almevia.pnparent.activities.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.medicgeo.app.R;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.activity.startup.AbstractStartupActivity;
import com.almevia.pnshared.tracker.TrackedFragment;

public class ParentHomeUnpairedFragment extends TrackedFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_home_empty, container, false);
        LinearLayout lin = (LinearLayout) rootView.findViewById(R.id.viewGroupAddChild);
        lin.setClickable(true);
        // The click is handled by the activity's startPairing, so this fragment keeps no pairing
        // state itself.
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ParentHomeActivity) getActivity()).startPairing();
            }
        });

        // Set up links
        AbstractStartupActivity.setupLink((PnActivity)getActivity(),
                rootView.findViewById(R.id.textViewLinkAndroid),
                getString(R.string.activity_parenthome_unpaired_url_android));
        // This call matches the one above apart from the view id and the string resource it reads.
        AbstractStartupActivity.setupLink((PnActivity)getActivity(),
                rootView.findViewById(R.id.textViewLinkIos),
                getString(R.string.activity_parenthome_unpaired_url_ios));

        return rootView;
    }
}
