/*
 * Hosts a tabbed pager whose first page is the parent overview and whose other pages are per-child
 * status pages from ParentStatusPagerAdapter. Tabs and pages are kept in step both ways: selecting
 * a tab moves the pager, and swiping the pager selects the matching tab. When a positive child id
 * arrives in the intent or the saved state, the tab for that child is selected once all tabs are
 * added.
 */
package com.almevia.pnparent.activities.status;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.medicgeo.app.R;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;

public class ParentStatusActivity extends PnActivity implements ActionBar.TabListener {

    ParentStatusPagerAdapter pagerAdapter;
    ViewPager pager;

    private long childId;

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_status);

        final ActionBar bar = getSupportActionBar();
        // tab navigation mode
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Uses the intent extra on first launch and the saved state after recreation; 0 means
        // there is no child to preselect.
        if (savedInstanceState == null) {
            this.childId = getIntent().getLongExtra("CHILD_ID", 0);
        } else {
            childId = savedInstanceState.getLong("CHILD_ID", 0);
        }

        pagerAdapter = new ParentStatusPagerAdapter(this, getSupportFragmentManager(), (AbstractAlmeViaApplication) getApplication());

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                bar.setSelectedNavigationItem(position);
            }
        });

        ActionBar.Tab initialTab = null;
        // Tabs are added in adapter order so each tab index equals its page position, which both
        // listeners rely on.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            CharSequence name = pagerAdapter.getPageTitle(i);
            ActionBar.Tab tab = bar.newTab().setText(name).setTabListener(this);
            // Only a positive id can pick a tab, since 0 is the missing-value default.
            if ((childId > 0) && pagerAdapter.isChildPage(i, childId)) {
                initialTab = tab;
            }
            bar.addTab(tab);
        }

        if (initialTab != null) {
            bar.selectTab(initialTab);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("CHILD_ID", this.childId);
    }
}
