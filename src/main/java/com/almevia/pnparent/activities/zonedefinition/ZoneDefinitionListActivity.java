package com.almevia.pnparent.activities.zonedefinition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.medicgeo.app.R;
import com.almevia.pnparent.activities.fullmap.FullMapActivity;
import com.almevia.pnparent.activities.fullmap.FullMapPage;
import com.almevia.pnparent.activities.products.BuyProductActivity;
import com.almevia.pnparent.activities.products.ProductType;
import com.almevia.pnparent.activities.settings.ParentSettingsActivity;
import com.almevia.pnshared.event.TrailExpiredEvent;
import com.almevia.pnshared.event.SubscriptionState;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.database.PairedDevice;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.helpers.AppState;
import com.almevia.pnshared.helpers.LicensePrefs;
import app.log.AppLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import json.services.domain.ChildGeofence;

/**
 * An activity representing a list of Zones. This activity
 * has different presentations for handset and tablet-size devices. On
 * handsets, the activity presents a list of items, which when touched,
 * lead to a {@link ZoneDefinitionDetailActivity} representing
 * item details. On tablets, the activity presents the list of items and
 * item details side-by-side using two vertical panes.
 * <p>
 */
public class ZoneDefinitionListActivity extends PnActivity implements ZoneDefinitionCallbacks
{

  /**
   * Only REQUEST_CREATE_FROM_MAP_CALL results are handled in onActivityResult.
   */
  private static final int REQUEST_CREATE_FROM_MAP_CALL = 450;
  private static final int REQUEST_TRANSITIONS_MAP_CALL = 431;

  private static final String EXTRA_ZONE_POSITION = "ZONE_POSITION";
  private static final String EXTRA_ZONE = "PARAM_ZONE";
  private static final String EXTRA_CHILDS = "PARAM_CHILD_IDS";
  private static final String EXTRA_TRANSITIONS_STATE = "PARAM_MY_STATE";
  private boolean twoPane;
  /**
   * Position picked on the full map for a new zone, consumed once in onPostResume. A non-null
   * empty value means the pick was cancelled.
   */
  private PositionHelper pendingZone;

  /**
   * Raw list of PairedDevice, cast on each use.
   */
  List children;
  long childId;

  /**
   * Only a toast; callers continue their navigation regardless.
   */
  public static void showUnsavedWarning(Activity activity, boolean isChanged)
  {
    if (isChanged)
    {
      Toast.makeText(activity, R.string.toast_activity_zone_definition_changes_not_saved, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Open new Detail page and dispatches parameters
   *
   * @param geofence parameters
   */
  private void openDetail(ChildGeofence geofence)
  {
    Intent intent = new Intent(this, ZoneDefinitionDetailActivity.class);
    intent.putExtra(ZoneDefinitionDetailFragment.ARG_ITEM_ID, geofence);
    // Ids below 1 mark zones that are not yet stored.
    boolean neu = geofence.getId() < 1;
    intent.putExtra(ZoneDefinitionDetailFragment.ARG_IS_NEU, neu);
    startActivity(intent);
  }

  /**
   * Convenience method for retrieving the list fragment
   *
   * @return fragment
   */
  final ZoneDefinitionListFragment getListFragment()
  {
    return (ZoneDefinitionListFragment) getSupportFragmentManager().findFragmentById(R.id.zonedefinition_list);
  }

  /**
   * Checks wheter there are pending unsaved changes
   *
   * @return unsaved changes
   */
  private boolean hasUnsavedDetail()
  {
    ZoneDefinitionDetailFragment fragment = getDetailFragment();
    return fragment != null && fragment.isChanged();
  }

  private void openSettings()
  {
    Intent intent = new Intent(this, ParentSettingsActivity.class);
    startActivity(intent);
  }

  private void openTransitionsMap()
  {
    Intent intent = new Intent(this, FullMapActivity.class);
    HashSet<Long> ids = new HashSet<>(Arrays.asList(childId));
    intent.putExtra(EXTRA_CHILDS, ids);
    intent.putExtra(EXTRA_TRANSITIONS_STATE, FullMapPage.ZONE_TRANSITIONS.name());
    startActivityForResult(intent, REQUEST_TRANSITIONS_MAP_CALL);
  }

  private void removeDetailFragment()
  {
    ZoneDefinitionDetailFragment fragment = getDetailFragment();
    if (fragment != null)
    {
      getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }
  }

  private ZoneDefinitionDetailFragment getDetailFragment()
  {
    return (ZoneDefinitionDetailFragment) getSupportFragmentManager().findFragmentById(R.id.zonedefinition_detail_container);
  }

  /**
   * Callback method from {@link ZoneDefinitionCallbacks}
   * indicating that the item with the given ID was selected.
   */
  @Override
  public void onGeofenceClicked(ChildGeofence geofence)
  {
    // null means deselect; in single-pane there is no detail to close.
    if (geofence == null)
    {
      //dismiss
      if (twoPane)
      {
        removeDetailFragment();
      }
    }
    else if (geofence.getId() < 1
        && geofence.getLat() == 0.0 && geofence.getLng() == 0.0 && geofence.getRadius() <= 0.0)
    {
      //Opens a full screen cartodroid to add a zone
      removeDetailFragment();
      Intent i = new Intent(this, FullMapActivity.class);
      HashSet<Long> ids = new HashSet<>(Arrays.asList(geofence.getChildId()));
      i.putExtra(EXTRA_CHILDS, ids);
      i.putExtra(EXTRA_TRANSITIONS_STATE, FullMapPage.ZONE_DEFINTION.name());
      i.putExtra(EXTRA_ZONE, geofence);
      startActivityForResult(i, REQUEST_CREATE_FROM_MAP_CALL);
    }
    else if (twoPane)
    {
      //Arguments for fragment
      ZoneDefinitionDetailFragment fragment = getDetailFragment();
      if (fragment != null)
      {
        // An existing detail fragment is reused, not replaced, so its map child stays.
        fragment.setGeofence(geofence, geofence.getId() < 1);
      }
      else
      {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ZoneDefinitionDetailFragment.ARG_ITEM_ID, geofence);
        arguments.putBoolean(ZoneDefinitionDetailFragment.ARG_IS_NEU, geofence.getId() < 1);
        // In two-pane mode, show the detail view in this activity by
        // adding or replacing the detail fragment using a
        // fragment transaction.
        ZoneDefinitionDetailFragment newFragment = new ZoneDefinitionDetailFragment();
        newFragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.zonedefinition_detail_container, newFragment).commit();
      }
    }
    else
    {
      openDetail(geofence);
    }

  }

  @Override
  public void onGeofenceUpdated(ChildGeofence geofence)
  {
    if (twoPane)
    {
      ZoneDefinitionDetailFragment fragment = getDetailFragment();
      if (getDetailFragment() != null)
      {
        fragment.setGeofence(geofence, geofence.getId() > 0);
      }
    }
  }

  public void onEditFinished()
  {
  }

  public void closeDetail()
  {
    // Closes the two-pane editor and clears the list selection.
    removeDetailFragment();
    getListFragment().clearSelection();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_CREATE_FROM_MAP_CALL)
    {
      if (resultCode == Activity.RESULT_OK)
      {
        // May be null if the result lacks the extra; onPostResume then does nothing.
        this.pendingZone = (PositionHelper) data.getSerializableExtra(EXTRA_ZONE_POSITION);
      }
      else
      {
        //Fake Position to deactivate create again on resume
        this.pendingZone = new PositionHelper(0, 0, 0);
      }
    }
  }

  @Override
  public void onBackPressed()
  {
    showUnsavedWarning(this, hasUnsavedDetail());
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    children = PairedDeviceManager.INSTANCE.getChildrenSorted();
    // At least one child is required; children.get(0) below relies on it.
    if (children.isEmpty())
    {
      AppLog.log("Closed no Children");
      finish();
      return;
    }

    if (!LicensePrefs.hasZoneSubscription(this))
    {
      //shows a buy dialog
      Intent intent = new Intent(this, BuyProductActivity.class);
      intent.putExtra("ARG_PRODUCT", ProductType.ZONE);
      startActivity(intent);
      finish();
    }
    else
    {
      setContentView(R.layout.activity_zonedefinition_list);
      //Init Toolbar - Titles Mode
      getSupportActionBar().setDisplayHomeAsUpEnabled(true); //Back Button

      getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
      ArrayAdapter<PairedDevice> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, children);
      getSupportActionBar().setListNavigationCallbacks(adapter, new ActionBar.OnNavigationListener()
      {
        @Override
        public boolean onNavigationItemSelected(int itemPosition, long itemId)
        {
          // Ignores positions outside the child list.
          if (itemPosition >= 0 && itemPosition < children.size())
          {
            PairedDevice selectedChild = (PairedDevice) children.get(itemPosition);
            long selectedId = selectedChild.getId();
            getListFragment().setChildId(selectedId);
            // Switching child closes the two-pane detail, which belonged to the previous child.
            onGeofenceClicked(null);
            // childId is used by the transitions map and by zones created in onPostResume.
            childId = selectedId;
          }
          return true;
        }
      });

      // The detail container view will be present only in the
      // large-screen layouts (res/values-large and
      // res/values-sw600dp). If this view is present, then the
      // activity should be in two-pane mode.
      if (findViewById(R.id.zonedefinition_detail_container) != null)
      {
        twoPane = true;
        getListFragment().setSingleChoice(true);
      }
      // The first child is preselected, matching the spinner's first entry.
      this.childId = ((PairedDevice) children.get(0)).getId();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Two-pane with no detail shows the plain list menu; with a detail the menu follows the
    // fragment's changed flag.
    if (twoPane)
    {
      ZoneDefinitionDetailFragment fragment = getDetailFragment();
      if (fragment == null)
      {
        getMenuInflater().inflate(R.menu.menu_zone_twopane, menu);
      }
      else
      {
        if (fragment.isChanged())
        {
          getMenuInflater().inflate(R.menu.menu_zone_singlepane_detail_save, menu);
        }
        else
        {
          getMenuInflater().inflate(R.menu.menu_zone_singlepane_list, menu);
        }
      }
    }
    else
    {
      getMenuInflater().inflate(R.menu.menu_zone_singlepane_list, menu);
      // Single-pane has no detail on this screen, so delete is removed.
      menu.removeItem(R.id.action_delete);
    }
    return true;
  }

  @Subscribe
  public void onGeofenceUpdate(SubscriptionState evt)
  {
    // After any save or delete, the editor is closed and the list reloaded.
    getListFragment().clearSelection();
    removeDetailFragment();
    getListFragment().reloadItems();
    supportInvalidateOptionsMenu();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean result = true;
    int id = item.getItemId();
    if (id == android.R.id.home)
    {
      // This ID represents the Home or Up button. In the case of this
      // activity, the Up button is shown. Use NavUtils to allow users
      // to navigate up one level in the application structure.
      showUnsavedWarning(this, hasUnsavedDetail());
      NavUtils.navigateUpFromSameTask(this);
    }
    else
    {
      switch (item.getItemId())
      {
        case R.id.action_settings:
          openSettings();
          break;
        case R.id.action_geofence:
          openTransitionsMap();
          break;
        default:
          result = super.onOptionsItemSelected(item);
      }
    }
    return result;
  }

  @Override
  protected void onPostResume()
  {
    super.onPostResume();

    //Order:
    // onActivityResult(), onNewIntent() (only if the activity was at the top of the back stack)
    // onResume() (after onNewIntent())
    if (pendingZone != null)
    {
      if (!pendingZone.isEmpty())
      {
        ZoneDefinitionListFragment frag = getListFragment();
        ChildGeofence zone = new ChildGeofence();
        // Sensitivity 5 shows as seek bar progress 4 in the detail.
        zone.setSensibilitaet(5);
        zone.setName("");
        zone.setChildId(childId);
        zone.setIstAktiv(true);
        zone.setLat(pendingZone.getLatitude());
        zone.setLng(pendingZone.getLongitude());
        zone.setRadius((float) pendingZone.getRadius());
        // In two-pane the new zone is added to the list first, then opened in the detail pane.
        if (twoPane)
        {
          frag.updateGeofence(zone);
          onGeofenceClicked(zone);
        }
        else
        {
          openDetail(zone);
        }
      }
      else
      {
        if (twoPane)
        {
          getListFragment().clearSelection();
        }
      }
      //Disable on Backstack
      pendingZone = null;
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // The list is reloaded every time the screen resumes.
    getListFragment().reloadItems();
  }

  @Subscribe
  public void onTrailExpired(TrailExpiredEvent evt)
  {
    // Return value ignored; called only so the activity finishes when the app state is blocked.
    isRefreshEnabled();
  }

  @Override
  protected boolean isRefreshEnabled()
  {
    return AppState.finishIfBlocked(this);
  }
}
