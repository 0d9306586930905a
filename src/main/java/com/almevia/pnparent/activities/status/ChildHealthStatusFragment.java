/*
 * Shows one child's health status page: the names of the parent devices linked to the child, plus
 * a status title, icon and description. The child id comes from the fragment arguments or, after
 * recreation, from the saved state, and onSaveInstanceState writes it back under the same key.
 * onCreateView builds the parents line once. onResume recomputes the status each time the page is
 * shown, from PairedDeviceManager and LocationCache through ChildHomeHolder.getStatus.
 */
package com.almevia.pnparent.activities.status;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.medicgeo.app.R;
import com.almevia.pnparent.activities.home.ChildHomeHolder;
import com.almevia.pnparent.activities.home.ChildStatusIcon;
import com.almevia.pnparent.cache.LocationCache;
import com.almevia.pnshared.database.PairedDevice;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.helpers.LicensePrefs;

import json.services.domain.ChildDeviceData;

public class ChildHealthStatusFragment extends Fragment {

    private long childId;
    private TextView statusText;
    private TextView detailsText;

    /**
     * mutate() gives this drawable its own state so the alpha change does not alter other users of
     * the same resource. Explicit bounds are needed because setCompoundDrawables draws with
     * whatever bounds are already set.
     */
    private static Drawable loadScaledDrawable(Context ctx, int resId) {
        Drawable d = ctx.getResources().getDrawable(resId).mutate();
        int iconSize = ctx.getResources().getDimensionPixelSize(R.dimen.support_view_size);
        d.setAlpha(0x8A);
        d.setBounds(0, 0, iconSize, iconSize);
        return d;
    }

    /**
     * Starts with the label and this device's own name, then appends each peer name, skipping null
     * or empty ones. Example: an own name of Mum and peers named Dad and an empty name give the
     * label followed by "Mum, Dad".
     */
    private String buildParentsText(PairedDevice childDevice) {
        String txt;
        txt = getActivity().getString(R.string.activity_childdetail_parents) + LicensePrefs.getDeviceName(getActivity());
        for (Long peer : childDevice.getPeers()) {
            String peerName = PairedDeviceManager.INSTANCE.getOtherDeviceName(peer);
            if ((peerName != null) && !peerName.equals("")) {
                txt = txt + ", " + peerName;
            }
        }
        return txt;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View rootView = inflater.inflate(R.layout.fragment_childstatus, container, false);

        statusText = (TextView) rootView.findViewById(R.id.statusTextView);
        detailsText = (TextView) rootView.findViewById(R.id.statusTextDetails);

        // (child) parents text
        TextView parentsText = (TextView) rootView.findViewById(R.id.childDetailParentDevices);

        if (savedState == null) {
            // Defaults to 0 when no id was passed.
            childId = getArguments().getLong("CHILD_ID", 0);
        } else {
            childId = savedState.getLong("CHILD_ID", 0);
        }
        // The details card is always hidden on this page.
        rootView.findViewById(R.id.cardDetails).setVisibility(View.GONE);

        PairedDevice childDevice = PairedDeviceManager.INSTANCE.getChildDevice(childId);
        String parentTxt = buildParentsText(childDevice);
        parentsText.setText(parentTxt);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        PairedDevice childDevice = PairedDeviceManager.INSTANCE.getChildDevice(childId);

        ChildDeviceData lastReceived = LocationCache.INSTANCE.getLastReceived(childId);
        ChildDeviceData lastLocation = LocationCache.INSTANCE.getLastLocation(childId);

        ChildStatusIcon status = ChildHomeHolder.getStatus(getActivity(), childDevice, lastReceived, lastLocation);

        statusText.setText(status.getStatus().getTitleRes());
        statusText.setCompoundDrawables(loadScaledDrawable(getActivity(), status.getIconRes()), null, null, null);
        // A description resource of 0 means there is none, so the previous text is cleared.
        if (status.getStatus().getDescriptionRes() != 0) {
            detailsText.setText(status.getStatus().getDescriptionRes());
        } else {
            detailsText.setText("");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("CHILD_ID", childId);
    }

}
