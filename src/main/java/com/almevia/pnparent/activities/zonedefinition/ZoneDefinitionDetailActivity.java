package com.almevia.pnparent.activities.zonedefinition;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.squareup.otto.Subscribe;
import com.medicgeo.app.R;
import com.almevia.pnshared.event.TrailExpiredEvent;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.helpers.AppState;

/**
 * An activity representing a single Zone detail screen. This
 * activity is only used on handset devices. On tablet-size devices,
 * item details are presented side-by-side with a list of items
 * in a {@link ZoneDefinitionListActivity}.
 * <p/>
 * This activity is mostly just a 'shell' activity containing nothing
 * more than a {@link ZoneDefinitionDetailFragment}.
 */
public class ZoneDefinitionDetailActivity extends PnActivity
{

  /**
   * Set in onCreate, either freshly created or looked up after a restore, so the menu and back
   * handling use the instance actually shown.
   */
  private ZoneDefinitionDetailFragment detailFragment;

  @Override
  public void onBackPressed()
  {
    // Only a toast; back navigation goes ahead, so unsaved edits are dropped.
    ZoneDefinitionListActivity.showUnsavedWarning(this, detailFragment.isChanged());
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_zonedefinition_detail);

    // Show the Up button in the action bar.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // savedInstanceState is non-null when there is fragment state
    // saved from previous configurations of this activity
    // (e.g. when rotating the screen from portrait to landscape).
    // In this case, the fragment will automatically be re-added
    // to its container so we don't need to manually add it.
    if (savedInstanceState == null)
    {
      // Create the detail fragment and add it to the activity
      // using a fragment transaction.
      Bundle arguments = new Bundle();
      // The whole geofence object is passed as a Serializable under ARG_ITEM_ID, not just an id.
      arguments.putSerializable(ZoneDefinitionDetailFragment.ARG_ITEM_ID,
          getIntent().getSerializableExtra(ZoneDefinitionDetailFragment.ARG_ITEM_ID));
      arguments.putBoolean(ZoneDefinitionDetailFragment.ARG_IS_NEU,
          getIntent().getBooleanExtra(ZoneDefinitionDetailFragment.ARG_IS_NEU, false));
      detailFragment = new ZoneDefinitionDetailFragment();
      detailFragment.setArguments(arguments);
      getSupportFragmentManager().beginTransaction().add(R.id.zonedefinition_detail_container, detailFragment).commit();
    }
    else
    {
      // After a configuration change the framework re-adds the fragment, so find it by container
      // instead of adding a second one.
      detailFragment = (ZoneDefinitionDetailFragment) getSupportFragmentManager().findFragmentById(R.id.zonedefinition_detail_container);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Save menu while there are edits, edit menu otherwise. The fragment calls
    // supportInvalidateOptionsMenu when its changed flag flips, which rebuilds this menu.
    if(detailFragment.isChanged())
    {
      getMenuInflater().inflate(R.menu.menu_zone_singlepane_detail_save, menu);
    }
    else
    {
      getMenuInflater().inflate(R.menu.menu_zone_singlepane_detail_edit, menu);
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean handled;
    int id = item.getItemId();
    if (id == android.R.id.home)
    {
      // This ID represents the Home or Up button. In the case of this
      // activity, the Up button is shown.
      NavUtils.navigateUpTo(this, new Intent(this, ZoneDefinitionListActivity.class));
      handled = true;
    }
    else
    {
      handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  @Subscribe
  public void onTrailExpired(TrailExpiredEvent evt) {
    // Return value ignored; called only so the activity finishes when the app state is blocked.
    isRefreshEnabled();
  }

  @Override
  protected boolean isRefreshEnabled()
  {
    return AppState.finishIfBlocked(this);
  }

}
