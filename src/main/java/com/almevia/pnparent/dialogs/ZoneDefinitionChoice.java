/*
 * A zone-or-guarding choice used on the home screen. Choosing zone opens the zone definition list
 * as a plain activity, with no result expected. checkZoneAccess shows this choice only with a zone
 * subscription, and otherwise opens the zone purchase screen. Choosing guarding hands all findable
 * children to a GuardingSetMaker without showing its picker.
 */
package com.almevia.pnparent.dialogs;

import android.content.Intent;
import android.widget.Toast;

import com.medicgeo.app.R;
import com.almevia.pnparent.activities.home.ParentHomeActivity;
import com.almevia.pnparent.activities.products.BuyProductActivity;
import com.almevia.pnparent.activities.products.ProductType;
import com.almevia.pnparent.activities.zonedefinition.ZoneDefinitionListActivity;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.helpers.LicensePrefs;

import java.util.HashSet;

public class ZoneDefinitionChoice extends ZoneOrGuardingChoice {

    @Override
    public void onZoneChosen(PnActivity activity) {
        Intent intent = new Intent(activity, ZoneDefinitionListActivity.class);
        activity.startActivity(intent);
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
        // The activity must be a ParentHomeActivity, or this cast throws ClassCastException.
        ParentHomeActivity pha = (ParentHomeActivity) activity;
        HashSet<Long> selectedChildren = ParentHomeActivity.getFindableChildIds();
        // With no findable child, only a short toast is shown and no map is opened.
        if (selectedChildren.isEmpty())
            Toast.makeText(activity, R.string.toast_guarding_no_child_available_multi, Toast.LENGTH_SHORT).show();
        else {
            GuardingSetMaker aSelector = new GuardingSetMaker(selectedChildren);
            // Calls confirmSelection directly instead of onMessage, passing every findable
            // child.
            aSelector.confirmSelection(activity, false);
        }
    }
}
