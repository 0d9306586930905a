/*
 * Keeps a ViewPager of per-child text pages, its circle indicator and the action-bar dropdown of
 * sorted children on the same position. Swipes and dropdown choices both pass through selectPage,
 * which points the single map fragment at that page's child and sends a quick-locate request to
 * PositionUpdateService. The map fragment is created lazily in onResume, so callers check
 * getMapFragment for null. The activity reads the current child from getChildId, which returns 0
 * until the pager exists.
 */
package com.almevia.pnparent.activities.childdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.medicgeo.app.R;
import com.almevia.pnparent.services.PositionUpdateService;
import com.almevia.pnshared.database.PairedDevice;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.helpers.AdBannerHelper;
import com.almevia.pnshared.tracker.TrackedFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import json.domain.enums.ParentRequestEnum;

/**
 * Fragment showing the Map and a Text fragment in a pager
 */
public class ChildDetailMasterFragment extends TrackedFragment {

    ChildDetailActivity activity;
    private ChildDetailPagerAdapter pagerAdapter;
    private ViewPager pager;
    /**
     * Fetched once in onCreateView. The dropdown positions and indexOfChild both count in this
     * list's order.
     */
    List<PairedDevice> children;
    private ChildDetailMapFragment mapFragment;
    private AdBannerHelper adBannerHelper;


    private View inflateLayout(LayoutInflater layoutInflater, ViewGroup viewGroup) {

        int bannerLayout = AdBannerHelper.getBannerLayout(getActivity());
        return layoutInflater.inflate(bannerLayout, viewGroup, false);
    }


    /**
     * Points the map at the page's child when both the map and a valid position exist. The locate
     * request is sent regardless of either.
     */
    private void selectPage(int pos) {
        if (getMapFragment() != null && pos >= 0) {
            getMapFragment().setChildId(pagerAdapter.getChildIdAt(pos));
        }
        requestLocate();
    }

    /**
     * For an id not in the list, such as 0 or a removed child, neither the dropdown nor the pager
     * is moved.
     */
    private void selectChild(long childId) {

        int i = indexOfChild(childId);

        if (i >= 0) {
            activity.getSupportActionBar().setSelectedNavigationItem(i);
            pager.setCurrentItem(i);
        }
    }


    /**
     * Linear search by device id; returns -1 when no device matches.
     */
    private int indexOfChild(long childId) {

        int i = 0;
        for (PairedDevice pd : children) {
            if (pd.getId() == childId) {
                return i;
            } else {
                i++;
            }
        }

        return -1;
    }


    private ChildDetailTextFragment getCurrentFragment() {
        return pagerAdapter.getFragmentAt(pager.getCurrentItem());
    }


    /**
     * Updates the visible text page and the map, then always sends a locate request, so each
     * refresh from the activity becomes a service request.
     */
    public void refresh() {

        ChildDetailTextFragment textFragment = getCurrentFragment();

        if (textFragment != null) {
            textFragment.refresh();
        }

        if (getMapFragment() != null) {
            getMapFragment().refreshMap();
        }

        requestLocate();
    }


    /**
     * Photos for any child other than the one on the current page are dropped here.
     */
    public void updatePhoto(ChildPhotoRecord childPhotoRecord) {

        ChildDetailTextFragment currentFragment = getCurrentFragment();
        if (currentFragment != null && currentFragment.getChildId() == childPhotoRecord.getChildId())
        {
            currentFragment.setPhotoBytes(childPhotoRecord.getPhotoBytes());
        }
    }


    public void requestLocate() {

        // Skipped when there are no children or no page is selected yet. For child 42, the service
        // receives QUICK_LOCATE together with the set {42}.
        if (PairedDeviceManager.INSTANCE.hasChildren() && getChildId() != 0) {
            Intent intent = new Intent(activity, PositionUpdateService.class);
            intent.putExtra("POSITION_UPDATE_TYPE", ParentRequestEnum.QUICK_LOCATE);
            intent.putExtra("POSITION_UPDATE_CHILDS", new HashSet<Long>(Arrays.asList(getChildId())));
            activity.startService(intent);
        }
    }


    public long getChildId() {
        long selectedId = 0;

        if (pager != null && pagerAdapter != null) {
            // The position maps to an id through the adapter, not through the children list.
            int pos = pager.getCurrentItem();
            selectedId = pagerAdapter.getChildIdAt(pos);
        }
        return selectedId;
    }


    public void refreshMapFragment() {
        if (getMapFragment() != null) {
            getMapFragment().updateButtons();
        }
    }


    public ChildDetailMapFragment getMapFragment() {
        return mapFragment;
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);

        View rootView = inflateLayout(layoutInflater, viewGroup);

        activity = (ChildDetailActivity) getActivity();
        children = PairedDeviceManager.INSTANCE.getChildrenSorted();

        ArrayAdapter<PairedDevice> arrayAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, children);

        // When the chosen position differs from the current page, setCurrentItem also fires
        // onPageSelected, so selectPage and its locate request can run twice.
        ActionBar.OnNavigationListener listener = new ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId)
            {
                selectPage(itemPosition);
                pager.setCurrentItem(itemPosition);
                return true;
            }
        };

        activity.getSupportActionBar().setListNavigationCallbacks(arrayAdapter, listener);


        // Relies on the activity having set arguments containing CHILD_ID.
        long childId = getArguments().getLong("CHILD_ID");

        pagerAdapter = new ChildDetailPagerAdapter(this, getChildFragmentManager());

        pager = (ViewPager) rootView.findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.setPageTransformer(true, new ScalePageTransformer());

        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        circlePageIndicator.setViewPager(pager);
        circlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            // Keeps the dropdown, the menu's guard items and the map in line with the swiped-to
            // child.
            @Override
            public void onPageSelected(int position) {
                selectPage(position);
                activity.getSupportActionBar().setSelectedNavigationItem(position);

                activity.supportInvalidateOptionsMenu();

                // Map also refers to selected child
                activity.refreshMap();

                refreshMapFragment();
            }
        });

        circlePageIndicator.setSnap(true);
        // With fewer than two children there is nothing to swipe, so the indicator is hidden.
        circlePageIndicator.setVisibility(children.size() < 2 ? View.GONE : View.VISIBLE);

        // Runs after the adapter and listeners are installed, so jumping to the requested child
        // goes through the same selection path as a swipe.
        selectChild(childId);

        // Track advertisement
        adBannerHelper = AdBannerHelper.create(rootView, getActivity().getApplication(), 2L);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // The helper is created in onCreateView and released here; onPause and onResume assume it
        // still exists.
        adBannerHelper.destroy();
        adBannerHelper = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        adBannerHelper.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adBannerHelper.resumeOrHide();

        if (getMapFragment() == null)
        {
            // Created on the first resume and placed through the activity's fragment manager into
            // R.id.childDetailMapfragment. Later resumes reuse it.
            mapFragment = new ChildDetailMapFragment();
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.childDetailMapfragment, getMapFragment()).commit();
        }

        refreshMapFragment();
        // Both selectPage and refresh send a locate request, so each resume asks for the current
        // child's position twice.
        selectPage(pager.getCurrentItem());
        refresh();

    }


}
