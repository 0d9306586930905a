/*
 * A zone-or-guarding choice used from the child detail screen. Choosing zone finishes the activity
 * with RESULT_OK and a Screen.ZoneDefinition finish target for the caller to act on.
 * checkZoneAccess passes this choice to the activity when a zone subscription exists, and
 * otherwise opens the zone purchase screen. Choosing guarding opens the full map in ADD_GUARDING
 * state for this one child, but only once a location with a time is cached for that child.
 */
package com.almevia.pnparent.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.medicgeo.app.R;
import com.almevia.pnparent.activities.childdetail.ChildDetailActivity;
import com.almevia.pnparent.activities.fullmap.FullMapActivity;
import com.almevia.pnparent.activities.fullmap.FullMapPage;
import com.almevia.pnparent.activities.products.BuyProductActivity;
import com.almevia.pnparent.activities.products.ProductType;
import com.almevia.pnparent.cache.LocationCache;
import com.almevia.pnparent.drawer.Screen;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.helpers.DeviceTimeUtils;
import com.almevia.pnshared.helpers.LicensePrefs;

import java.util.Arrays;
import java.util.HashSet;

import json.services.domain.ChildDeviceData;

public class ChildDetailChoice extends ZoneOrGuardingChoice {

    @Override
    public void onZoneChosen(PnActivity activity) {
        Intent retIntent = new Intent();
        retIntent.putExtra("REQUEST_FINISH_TARGET", Screen.ZoneDefinition);
        activity.setResult(Activity.RESULT_OK,  retIntent);
        activity.finish();
    }

    public void checkZoneAccess(PnActivity activity) {
        if (LicensePrefs.hasZoneSubscription(activity)) {
            // With a subscription, this choice goes to the activity's onMessage; without one,
            // BuyProductActivity opens for ProductType.ZONE with request code 666.
            activity.onMessage(this);
        } else {
            Intent intent = new Intent(activity, BuyProductActivity.class);
            intent.putExtra("ARG_PRODUCT", ProductType.ZONE);
            activity.startActivityForResult(intent, 666);
        }
    }

    @Override
    public void onGuardingChosen(PnActivity activity) {
        // The activity must be a ChildDetailActivity; any other type makes this cast throw
        // ClassCastException.
        ChildDetailActivity childDetail = (ChildDetailActivity) activity;
        long childId = childDetail.getChildId();
        ChildDeviceData d = LocationCache.INSTANCE.getLastLocation(childId);
        // A missing cached location, or one whose location time is null, only shows a waiting
        // toast, and the map is not opened.
        if (d == null || DeviceTimeUtils.getLocationTime(d) == null) {
            Toast.makeText(activity, R.string.toast_guarding_waiting_for_location, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(activity, FullMapActivity.class);
            // The id goes in a one-element HashSet, which putExtra accepts as a Serializable.
            intent.putExtra("PARAM_CHILD_IDS", new HashSet<>(Arrays.asList(childId)));
            intent.putExtra("PARAM_MY_STATE", FullMapPage.ADD_GUARDING.name());
            activity.startActivityForResult(intent, 301);
        }
    }

}
