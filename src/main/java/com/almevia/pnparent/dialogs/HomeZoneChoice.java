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
import com.almevia.pnparent.drawer.DrawerTarget;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.helpers.LicensePrefs;

import java.util.HashSet;

/**
 * Zone-or-guarding choice used where the activity is a FullMapActivity. Guarding is limited to
 * children that are both in the home list and on the map.
 */
public class HomeZoneChoice extends ZoneOrGuardingChoice {

    @Override
    public void onZoneChosen(PnActivity activity) {
        Intent retIntent = new Intent();
        retIntent.putExtra("REQUEST_FINISH_TARGET", DrawerTarget.ZoneDefinition);
        activity.setResult(Activity.RESULT_OK,  retIntent);
        activity.finish();
    }

    public void checkZoneAccess(PnActivity activity) {
        if (LicensePrefs.hasZoneProduct(activity)) {
            activity.showDialogMaker(this);
        } else {
            Intent intent = new Intent(activity, BuyProductActivity.class);
            intent.putExtra("ARG_PRODUCT", ProductType.ZONE);
            activity.startActivityForResult(intent, 666);
        }
    }

    @Override
    public void onGuardingChosen(PnActivity activity) {
        // retainAll below changes the very set object that getChildIds returns.
        HashSet<Long> children = ParentHomeActivity.getChildIds();
        FullMapActivity fma = (FullMapActivity) activity;
        // Keeps only children shown on the map. For example, home {1,2,3} and map {2,3,4} leave
        // {2,3}.
        children.retainAll(fma.getChildIds());
        // With exactly one candidate the guarding page opens without asking.
        if (children.size() == 1) {
            fma.setChildIds(children);
            fma.setPage(FullMapPage.ADD_GUARDING);
        } else if (children.size() < 1) {
            Toast.makeText(activity, R.string.toast_guarding_no_child_available_multi, Toast.LENGTH_LONG).show();
        } else {
            // With two or more candidates the user picks among them.
            GuardingDefineSelector aSelector = new GuardingDefineSelector(children);
            activity.showDialogMaker(aSelector);
        }
    }

}
