package com.almevia.pnparent.activities.status;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.du;
import android.support.v7.app.ActionBar;
import android.support.v7.app.c;
import android.support.v7.app.d;
import android.view.Menu;
import android.view.MenuItem;

import com.medicgeo.app.R;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;

public class ParentStatusActivity extends PnActivity implements d {

    ParentStatusPagerAdapter pagerAdapter;
    ViewPager pager;

    private long childId;

    /**
     * Tab callback that moves the pager to the chosen tab.
     */
    @Override
    public void a(c tab, android.support.v4.app.aa ft) {
        pager.setCurrentItem(tab.a());
    }

    @Override
    public void b(c tab, android.support.v4.app.aa ft) {

    }

    @Override
    public void c(c tab, android.support.v4.app.aa ft) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_status);

        final ActionBar bar = h();
        // tab navigation mode
        bar.d(2);

        // 0 means no child was requested, and then no tab is preselected.
        if (savedInstanceState == null) {
            this.childId = getIntent().getLongExtra("CHILD_ID", 0);
        } else {
            childId = savedInstanceState.getLong("CHILD_ID", 0);
        }

        pagerAdapter = new ParentStatusPagerAdapter(this, g(), (AbstractAlmeViaApplication) getApplication());

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new du() {
            @Override
            public void b(int position) {
                bar.b(position);
            }
        });

        // Tabs are added in adapter order, so tab index equals page index. The matching tab is
        // selected only after all tabs exist.
        c initialTab = null;
        for (int i = 0; i < pagerAdapter.b(); i++) {
            CharSequence name = pagerAdapter.c(i);
            c tab = bar.b().a(name).a(this);
            // An id of 0 or one not in the adapter leaves the overview tab selected.
            if ((childId > 0) && pagerAdapter.isChildPage(i, childId)) {
                initialTab = tab;
            }
            bar.a(tab);
        }

        if (initialTab != null) {
            bar.b(initialTab);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stored so a recreated activity opens on the same child again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("CHILD_ID", this.childId);
    }
}
