/*
 * Contract for a view that shows progress, exposes an ActivityNavigator and shows a DialogMaker
 * message.
 */
package com.almevia.pnparent.activities.home;

import com.almevia.dialog.DialogMaker;
import com.almevia.pnparent.activities.ActivityNavigator;

public interface ParentHomeView {
    public void showProgress();
    public ActivityNavigator getNavigator();
    public void onMessage(DialogMaker maker);
}
