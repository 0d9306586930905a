/*
 * Decides what a drawer tap does, based on the screen the tap came from. navigate maps the menu id
 * to a DrawerItem, its target Screen and a map page. It then starts a new activity (from Home, or
 * from Child to the map), or finishes the current activity with the target in its result (from
 * Child or FullMap). When the tap is already on FullMap, it switches the map page in place. When
 * no history subscription is held, history pages open the product purchase screen instead.
 */
package com.almevia.pnparent.drawer;

import android.app.Activity;
import android.content.Intent;

import com.medicgeo.app.R;
import com.almevia.pnparent.activities.childdetail.ChildDetailActivity;
import com.almevia.pnparent.activities.fullmap.FullMapActivity;
import com.almevia.pnparent.activities.fullmap.FullMapPage;
import com.almevia.pnparent.activities.products.BuyProductActivity;
import com.almevia.pnparent.activities.products.ProductType;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.helpers.LicensePrefs;

import java.util.HashSet;

public class DrawerNavigator {

    private final Screen screen;
    private final PnActivity activity;

    public DrawerNavigator(PnActivity activity, Screen screen) {
        this.screen = screen;
        this.activity = activity;
    }


    private FullMapPage toMapTab(DrawerItem item) {
        // Non-map items fall through to POSITION; the page is only used when the target is
        // FullMap.
        return item == DrawerItem.FullMapFind ? FullMapPage.FIND : (item == DrawerItem.FullMapPosition ? FullMapPage.POSITION :
                (item == DrawerItem.FullMapGeotransition) ? FullMapPage.ZONE_TRANSITIONS : (item == DrawerItem.FullMapHistory) ? FullMapPage.HISTORY : FullMapPage.POSITION);
    }


    private void openChildDetail() {
        Intent intent = new Intent(activity, ChildDetailActivity.class);
        // Request code 21 routes the result back to this activity's onActivityResult.
        activity.startActivityForResult(intent, 21);
    }


    private void openFullMap(int requestCode, FullMapPage page) {
        // Example: page HISTORY without a subscription opens BuyProductActivity with
        // ProductType.HISTORY, and no map is started.
        if (isHistoryBlocked(page)) {
            Intent intent = new Intent(activity, BuyProductActivity.class);
            intent.putExtra("ARG_PRODUCT", ProductType.HISTORY);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, FullMapActivity.class);

            HashSet<Long> activeChildIDs = PairedDeviceManager.INSTANCE.getActiveChildIds();
            // only start map if 1 or more children
            if (activeChildIDs.size() > 0) {
                intent.putExtra("PARAM_CHILD_IDS", activeChildIDs);
                intent.putExtra("PARAM_MY_STATE", page.name());
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }


    private void leaveFullMap(Screen screenCandidate) {
        // Every target except FullMap itself finishes the map with that target as the result; the
        // same-screen case is handled in navigate.
        if (screen == Screen.FullMap && screenCandidate == Screen.Home) {
            finishWithResult(screenCandidate);
        } else if (screen == Screen.FullMap && screenCandidate == Screen.ZoneDefinition) {
            finishWithResult(screenCandidate);
        } else if (screen == Screen.FullMap && screenCandidate == Screen.Status) {
            finishWithResult(screenCandidate);
        } else if (screen == Screen.FullMap && screenCandidate == Screen.Child) {
            finishWithResult(Screen.Child);
        }
    }


    private void leaveChild(Screen screenCandidate, FullMapPage page) {
        if (screen == Screen.Child && screenCandidate == Screen.Home) {
            finishWithResult(screenCandidate);
        } else if (screen == Screen.Child && screenCandidate == Screen.ZoneDefinition) {
            finishWithResult(screenCandidate);
        } else if (screen == Screen.Child && screenCandidate == Screen.Status) {
            finishWithResult(screenCandidate);
        } else if (screen == Screen.Child && screenCandidate == Screen.FullMap) {
            // From Child, the map is opened on top with request code 301 instead of finishing the
            // current activity.
            openFullMap(301, page);
        }
    }


    private void startActivityOf(Class clazz) {
        Intent intent = new Intent(activity, clazz);
        activity.startActivity(intent);
    }


    private boolean isHistoryBlocked(FullMapPage page) {
        // if page == history and we have no history subscription
        return ((page == FullMapPage.HISTORY) && !LicensePrefs.hasHistorySubscription(activity));
    }


    private DrawerItem drawerItemFor(int menuItemId) {
        // Unknown ids fall back to Home.
        return (menuItemId == R.id.nav_home) ? DrawerItem.Home :
                (menuItemId == R.id.nav_childdetail) ? DrawerItem.Child :
                        (menuItemId == R.id.nav_zone) ? DrawerItem.ZoneDefinitionListActivity :
                                (menuItemId == R.id.nav_status) ? DrawerItem.Products :
                                        (menuItemId == R.id.nav_position) ? DrawerItem.FullMapPosition :
                                                (menuItemId == R.id.nav_find) ? DrawerItem.FullMapFind :
                                                        (menuItemId == R.id.nav_history) ? DrawerItem.FullMapHistory : DrawerItem.Home;
    }


    private void launchScreen(Screen localScreen) {
        startActivityOf(localScreen.getActivityClass());
    }


    /**
     * Acts only when leaving Home. The map opens with request code 431, while ZoneDefinition and
     * Status start without expecting a result.
     */
    private void fromHome(Screen screenCandidate, FullMapPage page) {
        if (screen == Screen.Home && screenCandidate == Screen.Child) {
            openChildDetail();
        } else if (screen == Screen.Home && screenCandidate == Screen.FullMap) {
            openFullMap(431, page);
        } else if (screen == Screen.Home && screenCandidate == Screen.ZoneDefinition) {
            launchScreen(screenCandidate);
        } else if (screen == Screen.Home && screenCandidate == Screen.Status) {
            launchScreen(screenCandidate);
        }
    }


    /**
     * The parameter shadows the field: it is the target screen, not the screen being left. Screen
     * is an enum, so it can be stored as a serializable extra.
     */
    private void finishWithResult(Screen screen) {
        Intent intent = new Intent();
        intent.putExtra("REQUEST_FINISH_TARGET", screen);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }


    public void navigate(int menuItemId) {
        DrawerItem item = drawerItemFor(menuItemId);
        Screen screenCandidate = item.getScreen();
        FullMapPage page = toMapTab(item);

        // Each helper checks the current screen, so at most one of the three acts. From
        // ZoneDefinition or Status none of them matches, and the tap has no further effect.
        if (screen != screenCandidate) {
            fromHome(screenCandidate, page);
            leaveChild(screenCandidate, page);
            leaveFullMap(screenCandidate);
        } else if (screen == Screen.FullMap) {
            if (isHistoryBlocked(page)) {
                Intent gotoBuyHistory = new Intent(activity, BuyProductActivity.class);
                gotoBuyHistory.putExtra("ARG_PRODUCT", ProductType.HISTORY);
                activity.startActivity(gotoBuyHistory);
            } else {
                ((FullMapActivity) activity).setState(page);
            }
        }

    }


}
