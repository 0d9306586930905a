/*
 * A zone-or-guarding choice whose guarding action works on a full map. Choosing zone finishes the
 * activity with RESULT_OK and a Screen.ZoneDefinition finish target. checkZoneAccess shows this
 * choice when a zone subscription exists, and otherwise opens the zone purchase screen. Choosing
 * guarding narrows the map's children to the findable ones and branches on how many remain.
 */
package com.almevia.pnparent.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.medicgeo.app.R;
import com.almevia.pnparent.activities.fullmap.FullMapActivity;
import com.almevia.pnparent.activities.fullmap.FullMapPage;
import com.almevia.pnparent.activities.home.ParentHomeActivity;
import com.almevia.pnparent.activities.products.BuyProductActivity;
import com.almevia.pnparent.activities.products.ProductType;
import com.almevia.pnparent.drawer.Screen;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.helpers.LicensePrefs;

import java.util.HashSet;

public class HomeZoneChoice extends ZoneOrGuardingChoice {

    @Override
    public void onZoneChosen(PnActivity activity) {
        Intent retIntent = new Intent();
        retIntent.putExtra("REQUEST_FINISH_TARGET", Screen.ZoneDefinition);
        activity.setResult(Activity.RESULT_OK,  retIntent);
        activity.finish();
    }

    public void checkZoneAccess(PnActivity activity) {
        if (LicensePrefs.hasZoneSubscription(activity)) {
            activity.onMessage(this);
        } else {
            Intent intent = new Intent(activity, BuyProductActivity.class);
            intent.putExtra("ARG_PRODUCT", ProductType.ZONE);
            activity.startActivityForResult(intent, 666);
        }
    }

    @Override
    public void onGuardingChosen(PnActivity activity) {
        // getFindableChildIds builds a new set on each call, so retainAll below changes no shared set.
        HashSet<Long> children = ParentHomeActivity.getFindableChildIds();
        // The activity must be a FullMapActivity; any other type throws ClassCastException here.
        FullMapActivity fma = (FullMapActivity) activity;
        children.retainAll(fma.getChildIds());
        // For example, findable {1,2,3} and map children {2,5} leave {2}, so the map switches to
        // ADD_GUARDING for child 2 alone. If no child is left, a toast is shown. If two or more
        // are left, a GuardingDefineSelector opens to pick among them.
        if (children.size() == 1) {
            fma.setChildIds(children);
            fma.setStateIfChanged(FullMapPage.ADD_GUARDING);
        } else if (children.size() < 1) {
            Toast.makeText(activity, R.string.toast_guarding_no_child_available_multi, Toast.LENGTH_LONG).show();
        } else {
            GuardingDefineSelector aSelector = new GuardingDefineSelector(children);
            activity.onMessage(aSelector);
        }
    }

}
