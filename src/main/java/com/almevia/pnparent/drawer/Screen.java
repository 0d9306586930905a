/*
 * Lists the drawer destinations, each tied to the activity class that launchScreen starts.
 * Navigation compares these values to tell where a tap came from and where it goes.
 */
package com.almevia.pnparent.drawer;

import com.almevia.pnparent.activities.childdetail.ChildDetailActivity;
import com.almevia.pnparent.activities.fullmap.FullMapActivity;
import com.almevia.pnparent.activities.home.ParentHomeActivity;
import com.almevia.pnparent.activities.status.ParentStatusActivity;
import com.almevia.pnparent.activities.zonedefinition.ZoneDefinitionListActivity;

public enum Screen {

    Home(ParentHomeActivity.class),
    Child(ChildDetailActivity.class),
    FullMap(FullMapActivity.class),
    ZoneDefinition(ZoneDefinitionListActivity.class),
    Status(ParentStatusActivity.class);

    private final Class activityClass;

    private Screen(Class activityClass) {
        this.activityClass = activityClass;
    }


    public Class getActivityClass() {
        return activityClass;
    }

}
