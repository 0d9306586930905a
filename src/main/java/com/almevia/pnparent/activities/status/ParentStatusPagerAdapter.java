/*
 * Maps pager positions to pages: position 0 is the parent overview and each later position is one
 * child from the sorted paired-device list, so the count is one more than the number of children.
 * The child list is read once in the constructor. It is empty when ads can be shown, which leaves
 * only the overview page.
 */
package com.almevia.pnparent.activities.status;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.medicgeo.app.R;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.database.PairedDevice;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.helpers.AppState;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ParentStatusPagerAdapter extends FragmentStatePagerAdapter {

    final ParentStatusActivity activity;
    private final List<PairedDevice> children;

    public ParentStatusPagerAdapter(ParentStatusActivity activity, FragmentManager fm,
            AbstractAlmeViaApplication application) {
        super(fm);
        this.activity = activity;
        if (AppState.canShowAds(application)) {
            children = Collections.emptyList();
        } else {
            children = PairedDeviceManager.INSTANCE.getChildrenSorted();
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (position == 0) {
            fragment = new ParentStatusFragment();
        } else {
            fragment = new ChildHealthStatusFragment();
            Bundle args = new Bundle();
            // Position p maps to child p - 1; with two children, position 2 gives the second
            // child.
            PairedDevice item = children.get(position - 1);
            args.putLong("CHILD_ID", item.getId());
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Used by ParentStatusActivity to find the tab for a requested child; the overview page never
     * matches.
     */
    public boolean isChildPage(int position, long childId) {
        if (position == 0) {
            return false;
        } else {
            return children.get(position - 1).getId() == childId;
        }
    }

    @Override
    public int getCount() {
        return 1 + children.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Locale l = Locale.getDefault();
        String ret;
        switch (position) {
            case 0:
                // The overview title is uppercased with the default locale; child names are shown
                // as stored.
                ret = activity.getString(R.string.title_section_overview).toUpperCase(l);
                break;
            default:
                ret = children.get(position - 1).getName();
                break;
        }
        return ret;
    }
}
