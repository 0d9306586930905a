/*
 * Edits one child geofence, meaning its name, active flag, sensitivity and map position with
 * radius. The widgets and a separate PositionHelper hold the working values, and hasPendingChanges
 * compares them with the geofence to keep the changed flag and the host's menu in step. The values
 * are written into the geofence only by save, which starts a GeofenceUpdateTask, while the
 * position itself is picked in FullMapActivity and taken from its result. Deletion runs through a
 * confirmation dialog and a ParentDeleteGeofenceTask, and a SubscriptionState event clears the
 * task and either closes the editor or adopts the id it carries.
 */
package com.almevia.pnparent.activities.zonedefinition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.medicgeo.app.R;
import com.almevia.dialog.AreYouSureDialogMaker;
import com.almevia.dialog.ConfirmCallback;
import com.almevia.pnparent.activities.fullmap.FullMapActivity;
import com.almevia.pnparent.activities.fullmap.FullMapPage;
import com.almevia.pnparent.guarding.GeofenceUpdateTask;
import com.almevia.pnparent.guarding.ParentDeleteGeofenceTask;
import com.almevia.pnparent.infowindow.RadiusInfoWindowAdapter;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.event.SubscriptionState;
import com.almevia.pnshared.tracker.TrackedFragment;
import com.almevia.pnshared.wear.MapOverlayFactory;

import java.util.Arrays;
import java.util.HashSet;

import json.services.domain.ChildGeofence;

/**
 * A fragment representing a single Zone detail screen.
 * This fragment is either contained in a {@link ZoneDefinitionListActivity}
 * in two-pane mode (on tablets) or a {@link ZoneDefinitionDetailActivity}
 * on handsets.
 */
public class ZoneDefinitionDetailFragment extends TrackedFragment
{

  /**
   * The fragment argument representing the Geofence that this fragment
   * represents.
   */
  public static final String ARG_ITEM_ID = "item_id";
  /**
   * Argument marking a geofence that is not stored yet; when true, onCreate and setGeofence give
   * it a clock-based id and hasPendingChanges always reports changes.
   */
  public static final String ARG_IS_NEU = "isNeu";

  /**
   * Request code of the FullMapActivity call made in openFullMap; onActivityResult reacts only to
   * this code.
   */
  private static final int REQUEST_CARTODROID_MAP = 550;

  private static final String EXTRA_ZONE_POSITION = "ZONE_POSITION";
  /**
   * Bundle key that keeps the working position across recreation, so map edits not yet saved
   * survive a rotation.
   */
  private static final String STATE_POSITION = "STATE_POSITION";
  private static final String EXTRA_ZONE = "PARAM_ZONE";
  private static final String EXTRA_CHILDS = "PARAM_CHILD_IDS";
  private static final String EXTRA_FULLMAP_STATE = "PARAM_MY_STATE";
  /**
   * Cached result of hasPendingChanges, set only by updateChangedState; host activities read it
   * through isChanged to choose the save menu and to warn on back.
   */
  private boolean changed;

  ChildGeofence geofence;
  private boolean isNew;

  private SupportMapFragment mapFragment;

  private CheckBox activeBox;
  private EditText nameField;
  private SeekBar sensitivityBar;
  private TextView errorView;
  /**
   * Working copy of latitude, longitude and radius; the geofence receives these values only in
   * save.
   */
  private PositionHelper position;
  TextView sensitivityText;

  /**
   * The running update or delete task, or null; while it is set, save and confirmDelete do
   * nothing.
   */
  AsyncTask task;

  /**
   * Callers pass the stored sensitivity value, which is the bar progress plus one.
   */
  public static void updateSensitivityText(Context ctx, TextView text, int prog)
  {
    text.setText(ctx.getString(R.string.zone_fragment_detail_every_5_minutes, String.valueOf(prog)));
  }

  private boolean hasPendingChanges()
  {
    // Sensitivity is stored one above the bar progress, so stored 5 matches progress 4. Positions
    // are compared with exact double equality, and a new geofence always counts as changed.
    return isNew
        || sensitivityBar.getProgress() + 1 != geofence.getSensibilitaet()
        || !nameField.getText().toString().equals(geofence.getName())
        || activeBox.isChecked() != geofence.isIstAktiv()
        || position.getLatitude() != geofence.getLat()
        || position.getLongitude() != geofence.getLng()
        || position.getRadius() != geofence.getRadius();
  }

  /**
   * Hands the map only a temporary geofence carrying the current position and radius, plus the
   * child id; the picked position comes back through onActivityResult.
   */
  final void openFullMap()
  {
    Intent i = new Intent(getActivity(), FullMapActivity.class);
    HashSet<Long> ids = new HashSet<>(Arrays.asList(geofence.getChildId()));
    i.putExtra(EXTRA_CHILDS, ids);
    i.putExtra(EXTRA_FULLMAP_STATE, FullMapPage.ZONE_DEFINTION.name());

    ChildGeofence tmpZone = new ChildGeofence();
    tmpZone.setLat(position.getLatitude());
    tmpZone.setLng(position.getLongitude());
    tmpZone.setRadius((float) position.getRadius());
    i.putExtra(EXTRA_ZONE, tmpZone);
    startActivityForResult(i, REQUEST_CARTODROID_MAP);
  }

  private void populateFields()
  {
    // A new geofence always starts with an empty name field, whatever name it carries.
    nameField.setText(isNew ? "" : geofence.getName());
    sensitivityBar.setProgress(getSensitivityProgress());
    activeBox.setChecked(geofence.isIstAktiv());
    updateSensitivityText(getActivity(), sensitivityText, sensitivityBar.getProgress() + 1);
  }

  private int getSensitivityProgress()
  {
    // Stored sensitivity to bar progress, clamped at zero: stored 5 gives 4, stored 1 or 0 gives
    // 0.
    int p = geofence.getSensibilitaet() - 1;
    return p <= 0 ? 0 : p;
  }

  private void confirmDelete()
  {
    // The dialog is offered only while no task is running.
    if (task == null)
    {
      AreYouSureDialogMaker confirmDialog = new AreYouSureDialogMaker(
          getString(R.string.popup_are_you_sure, geofence.getName()),
          new ConfirmCallback()
          {
            @Override
            public void onConfirm(PnActivity ctx)
            {
              // Setting task here blocks further save and delete until the SubscriptionState event
              // clears it.
              task = new ParentDeleteGeofenceTask(ctx, geofence);
              task.execute();
            }

            @Override
            public void onDecline(PnActivity ctx)
            {
            }
          },
          true
      );
      ((PnActivity) getActivity()).onMessage(confirmDialog);
    }
  }

  private void cancelEdit()
  {
    // A new geofence closes the editor instead, by finishing the handset activity or asking the
    // list activity to close its detail pane.
    if (isNew)
    {
      if (getActivity() instanceof ZoneDefinitionDetailActivity)
      {
        getActivity().finish();
      }
      else if (getActivity() instanceof ZoneDefinitionListActivity)
      {
        ((ZoneDefinitionListActivity) getActivity()).closeDetail();
      }
    }
    else
    {
      // Since the geofence is written only in save, rebuilding from it restores the last saved
      // values.
      position = new PositionHelper(geofence.getLat(), geofence.getLng(), geofence.getRadius());
      populateFields();
      // Forced so the menu is rebuilt even when the changed flag was already false.
      updateChangedState(true);
      clearError();
      updateMap();
    }
  }

  private void reloadState()
  {
    // Runs on resume and in setGeofence: forgets a finished task, recomputes the changed flag and
    // redraws the map.
    clearFinishedTask();
    updateChangedState(false);
    updateMap();
  }

  private void updateMap()
  {
    // The map fragment is created in onActivityCreated and getMap can return null before the map
    // is ready; drawing is skipped until both exist.
    if (mapFragment != null && mapFragment.getMap() != null)
    {
      GoogleMap map = mapFragment.getMap();
      // Clearing first removes the previous marker and circle so only the current position is
      // shown.
      map.clear();
      LatLng myPos = new LatLng(position.getLatitude(), position.getLongitude());
      map.setInfoWindowAdapter(new RadiusInfoWindowAdapter(this, getActivity().getLayoutInflater()));
      map.addMarker(new MarkerOptions()
          .position(myPos)
          .icon(BitmapDescriptorFactory.fromResource(R.drawable.guaringcenter2))
          .anchor(0.5f, 0.654321f)
      ).showInfoWindow();
      map.addCircle(new CircleOptions()
          .center(myPos)
          .strokeWidth(1)
          .fillColor(getActivity().getResources().getColor(R.color.transparent_green))
          .radius(position.getRadius()));
      // The zoom level is derived from the radius so the whole circle fits.
      map.moveCamera(CameraUpdateFactory.newLatLngZoom(myPos, MapOverlayFactory.getZoomForRadius(position.getRadius())));
    }
  }

  private void clearFinishedTask()
  {
    // A finished or cancelled task is dropped so a new save or delete may start.
    if (task != null && (task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled()))
    {
      task = null;
    }
  }

  private void save()
  {
    if (task == null)
    {
      // A blank or whitespace-only name shows an error and writes nothing to the geofence.
      if (nameField.getText().toString().trim().isEmpty())
      {
        errorView.setText(R.string.zone_fragment_error_enter_name);
        errorView.setVisibility(View.VISIBLE);
      }
      else
      {
        clearError();

        geofence.setLng(position.getLongitude());
        geofence.setLat(position.getLatitude());
        geofence.setRadius((float) position.getRadius());
        geofence.setName(nameField.getText().toString());
        // Bar progress back to the stored scale: progress 4 stores 5.
        geofence.setSensibilitaet(sensitivityBar.getProgress() + 1);
        geofence.setIstAktiv(activeBox.isChecked());

        // isNew tells the task whether this geofence is to be created or updated.
        task = new GeofenceUpdateTask((PnActivity) getActivity(), geofence, isNew);
        task.execute();
      }
    }
  }

  private void clearError()
  {
    errorView.setText("");
    errorView.setVisibility(View.GONE);
  }

  public void setGeofence(ChildGeofence geofence, boolean isNew)
  {
    // Lets a two-pane host reuse this fragment for another geofence; it mirrors the setup in
    // onCreate.
    this.geofence = geofence;
    this.isNew = isNew;
    if (this.isNew)
    {
      // The clock-based id is provisional; a SubscriptionState event without the flag replaces it
      // with the id it carries.
      this.geofence.setId(System.currentTimeMillis() + 1);
    }
    this.position = new PositionHelper(this.geofence.getLat(), this.geofence.getLng(), this.geofence.getRadius());
    reloadState();
    populateFields();
  }

  public void updateChangedState(boolean forceInvalidate)
  {
    boolean newState = hasPendingChanges();
    // Without force, the menu is rebuilt only when the flag actually flips.
    if (forceInvalidate || this.changed != newState)
    {
      this.changed = newState;
      getActivity().supportInvalidateOptionsMenu();
    }
  }

  public boolean isChanged()
  {
    return this.changed;
  }

  /**
   * Returns the working radius, which may differ from the saved one.
   */
  public double getRadius()
  {
    return position.getRadius();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    FragmentManager fm = getChildFragmentManager();
    // Uses replace so a map fragment already sitting in the container is swapped for the new one.
    if (mapFragment == null)
    {
      GoogleMapOptions options = new GoogleMapOptions();
      options.zoomGesturesEnabled(true);
      mapFragment = SupportMapFragment.newInstance(options);
      fm.beginTransaction().replace(R.id.fragmentMap, mapFragment).commit();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Other request codes and cancelled picks leave the position unchanged.
    if (requestCode == REQUEST_CARTODROID_MAP && resultCode == Activity.RESULT_OK)
    {
      PositionHelper pos = (PositionHelper) data.getSerializableExtra(EXTRA_ZONE_POSITION);
      // A null or empty result keeps the current position; the map is redrawn later by reloadState
      // in onResume, which follows onActivityResult.
      this.position = pos == null || pos.isEmpty() ? position : pos;
      updateChangedState(false);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    this.setHasOptionsMenu(true);

    // The geofence arrives as a Serializable argument and must be present, since it is
    // dereferenced at once for a new one.
    this.geofence = (ChildGeofence) getArguments().getSerializable(ARG_ITEM_ID);
    this.isNew = getArguments().getBoolean(ARG_IS_NEU);
    if (this.isNew)
    {
      this.geofence.setId(System.currentTimeMillis() + 1);
    }

    // A restored position keeps map edits that were not saved; otherwise the position starts from
    // the geofence.
    if (savedInstanceState != null)
    {
      this.position = (PositionHelper) savedInstanceState.getSerializable(STATE_POSITION);
    }
    else
    {
      position = new PositionHelper(this.geofence.getLat(), this.geofence.getLng(), this.geofence.getRadius());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.fragment_zonedefinition_detail, container, false);

    if (!isNew)
    {
      // The keyboard stays hidden for existing geofences; a new one keeps the default so focusing
      // the name field can bring it up.
      getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    //Initialize Views
    nameField = (EditText) rootView.findViewById(R.id.editZoneName);
    activeBox = (CheckBox) rootView.findViewById(R.id.checkBoxZoneAktiv);
    sensitivityBar = (SeekBar) rootView.findViewById(R.id.seekBarSensitivitaet);
    sensitivityText = (TextView) rootView.findViewById(R.id.textViewSensivitiaet);
    errorView = (TextView) rootView.findViewById(R.id.errorText);

    //Init Listeners
    nameField.addTextChangedListener(new ZoneNameWatcher(this));
    activeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
      {
        updateChangedState(false);
      }
    });
    rootView.findViewById(R.id.layoutEnlageIcon).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        openFullMap();
      }
    });
    // Forced so the host menu matches this fragment from the start; the seek listener is attached
    // afterwards, so populateFields also triggers it.
    updateChangedState(true);
    sensitivityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        // Every progress change forces a menu rebuild and refreshes the label with the
        // stored-scale value.
        updateChangedState(true);
        updateSensitivityText(getActivity(), sensitivityText, progress + 1);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar)
      {
        //NOP
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar)
      {
        //NOP
      }
    });

    //Populate Fields
    populateFields();

    //focus + keyboard
    nameField.requestFocus();

    return rootView;
  }

  @Subscribe
  public void onGeofenceUpdate(SubscriptionState evt)
  {
    // Cleared first so save and delete are available again whatever the event says.
    task = null;
    // On a true flag the editor closes: the detail activity finishes, while onEditFinished on the
    // list does nothing. Otherwise the geofence takes the id carried by the event.
    if (evt.isFlag())
    {
      if (getActivity() instanceof ZoneDefinitionDetailActivity)
      {
        getActivity().finish();
      }
      else if (getActivity() instanceof ZoneDefinitionListActivity)
      {
        ((ZoneDefinitionListActivity) getActivity()).onEditFinished();
      }
    }
    else
    {
      // Adopting the id carried by the event and recomparing the fields updates the changed flag.
      geofence.setId(evt.getGeofenceId());
      updateChangedState(false);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Items handled here return true; any other id is passed to the superclass.
    boolean result = true;
    switch (item.getItemId())
    {
      case R.id.action_ok:
        save();
        break;
      case R.id.action_delete:
        confirmDelete();
        break;
      case R.id.action_cancel:
        cancelEdit();
        break;
      default:
        result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Resuming, for instance after the full map returns, redraws the map with any new position.
    reloadState();
  }

  @Override
  public void onSaveInstanceState(Bundle out)
  {
    // Only the working position is saved here; the geofence is read again from the arguments on
    // recreation.
    out.putSerializable(STATE_POSITION, position);

    super.onSaveInstanceState(out);
  }

}
