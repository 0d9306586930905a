/*
 * Shows the way from the parent's own position to one child's last known position on the map, and
 * keeps the distance and status texts up to date. The child's positions come from LocationCache.
 * The own position comes from the map's my-location layer, which a CurrentLocationProvider feeds.
 * updateDistance draws a straight polyline between the two points and writes the distance, while
 * refreshInfo fills the activity, accuracy, speed and age views. The rotationLocked flag picks one
 * of two camera modes: when unlocked, gestures work and the camera aims at the child; when locked,
 * gestures are off and the rotation vector sensor turns and tilts the camera around the own
 * position.
 */
package com.almevia.pnparent.activities.fullmap.submap;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.medicgeo.app.R;
import com.almevia.geo.DistanceUtils;
import com.almevia.pnparent.activities.fullmap.FullMapSection;
import com.almevia.pnparent.activities.home.ChildHomeHolder;
import com.almevia.pnparent.alarm.CameraPositioner;
import com.almevia.pnparent.alarm.QuaternionMatrixConverter;
import com.almevia.pnparent.cache.LocationCache;
import com.almevia.pnparent.map.CurrentLocationProvider;
import com.almevia.pnshared.database.PairedDevice;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.helpers.DeviceLocation;
import com.almevia.pnshared.helpers.DistanceFormatter;
import com.almevia.pnshared.wear.MapOverlayFactory;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Timer;

import json.services.domain.ChildDeviceData;

public class FullMapFindFragment extends AbstractFullMapSubMapFragment implements SensorEventListener, FullMapSection {
    private final DecimalFormat wholeNumberFormat = new DecimalFormat("0");

    long childId;
    /**
     * fitCamera, updateCamera, animateToPosition and toggleRotationLock all read this flag; false
     * means the camera aims at the child and the user may pan and rotate.
     */
    boolean rotationLocked;
    private CurrentLocationProvider locationSource;
    private SensorManager sensorManager;
    private Sensor rotationSensor;
    private Timer timer;
    /**
     * Holds the single line between the own position and the child's position; it is null when no
     * line is on the map, which tells drawRoute to create one.
     */
    private Polyline routeLine;

    private TextView distanceText;
    private ImageButton turnButton;
    private ImageView activityIcon;
    private TextView precisionText;
    private TextView speedText;
    private TextView locationAgeText;
    private ImageView locationStatusIcon;
    private ProgressBar locationProgress;

    /**
     * A 4x4 matrix filled from the rotation vector on each sensor event;
     * SensorManager.getOrientation reads it into orientationAngles as azimuth, pitch and roll in
     * radians.
     */
    private final float[] rotationMatrix = new float[16];
    /**
     * Mirrors the turn button's visibility, so setButtonVisible only touches the view when the
     * value changes.
     */
    private boolean buttonVisible = true;
    private float[] rotationVector;
    private float[] orientationAngles = new float[3];

    public FullMapFindFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the FIND_CHILD_ID argument; every cache lookup in this fragment uses this id.
        childId = getArguments().getLong("FIND_CHILD_ID");
        View view = inflater.inflate(R.layout.fragment_fullposition_find, container, false);
        locationSource = new CurrentLocationProvider(getParentApp());
        distanceText = (TextView) view.findViewById(R.id.textViewDistance);
        turnButton = (ImageButton) view.findViewById(R.id.toggleButtonTurn);
        turnButton.setOnClickListener(new FindToggleClickListener(this));
        activityIcon = (ImageView) view.findViewById(R.id.imageViewActivity);
        precisionText = (TextView) view.findViewById(R.id.textViewPrecision);
        View detailsLayout = view.findViewById(R.id.layoutPositionDetails);
        detailsLayout.setOnClickListener(new FindIconClickListener(this));

        locationStatusIcon = (ImageView) view.findViewById(R.id.imageViewLocationStatus);
        locationProgress = (ProgressBar) view.findViewById(R.id.progressLocationStatus);
        locationAgeText = (TextView) view.findViewById(R.id.textViewLocationAge);

        speedText = (TextView) view.findViewById(R.id.textViewSpeed);

        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // Each new view starts unlocked, so the first onResume enables gestures and aims at the
        // child.
        rotationLocked = false;
        // Does nothing while getMap() is null; onResume makes the same call again.
        updateLocationButton();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is unregistered even when there is no map, because it is registered on the
        // sensor manager and would otherwise keep receiving events while paused.
        stopOrientation();
        if (getMap() != null) {
            // Turning off the location layer also detaches FindMyLocationListener, so no distance
            // updates arrive while paused; the next updateDistance draws the route again.
            disableMyLocation();
            removeRoute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getMap() != null) {
            // Without fine location permission the layer stays off and permission is requested
            // with code 12, the code that onRequestPermissionsResult matches.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                enableMyLocation();
            } else {
                disableMyLocation();
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 12);
            }
            // Applies the current rotationLocked value to the button icon, the gestures, the
            // sensor and the camera; the call does not flip the flag.
            toggleRotationLock();
        }
        updateLocationButton();
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 12: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    enableMyLocation();
                } else {
                    disableMyLocation();
                }
                return;
            }
        }
    }

    public void setDistanceText(String text) {
        distanceText.setText(text);
    }

    public void setButtonVisible(boolean visible) {
        if (buttonVisible != visible) {
            buttonVisible = visible;
            turnButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * When the hosting full-map activity is gone, the route is removed and no text is written.
     * drawRoute adds to getMap(), so the map must exist when both positions are known.
     */
    void updateDistance(Context context, Location myLocation) {
        if (getFullMapActivity() == null) {
            removeRoute();
            return;
        }

        ChildDeviceData childLocation = LocationCache.INSTANCE.getLastLocation(childId);

        if (myLocation != null && childLocation != null) {
            LatLng myLoc = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            LatLng childLoc = DeviceLocation.toLatLng(childLocation);
            double distance = DistanceUtils.distanceBetween(myLoc, childLoc);
            drawRoute(context, myLoc, childLoc);
            // Distances below 15 show the very-close text instead of a number: 9.7 shows that
            // text, while 120 goes through DistanceFormatter.
            if (distance < 15) {
                setDistanceText(getString(R.string.fragement_fullmap_find_distance_very_close));
            } else {
                setDistanceText(DistanceFormatter.formatDistance(getActivity(), distance));
            }
        } else {
            removeRoute();
            setDistanceText(getString(R.string.fragement_fullmap_find_parent_position_unknown));
        }
    }

    private void drawRoute(Context context, LatLng myLoc, LatLng childLoc) {
        // The polyline is created once; after that only its two points are replaced, so lines
        // never stack up on the map.
        if (routeLine == null) {
            PolylineOptions opt = new PolylineOptions();
            opt.add(myLoc);
            opt.add(childLoc);
            opt.width(MapOverlayFactory.getStrokeWidth(context));
            routeLine = getMap().addPolyline(opt);
        } else {
            routeLine.setPoints(Arrays.asList(myLoc, childLoc));
        }
    }

    /**
     * Does nothing unless the my-location layer is on and both positions are known. The camera
     * target is the child when unlocked and the own position when locked, and the distance between
     * them goes to CameraPositioner.
     */
    protected void fitCamera(GoogleMap map) {
        if (map.isMyLocationEnabled()) {
            Location myLocation = map.getMyLocation();
            ChildDeviceData childLocation = LocationCache.INSTANCE.getLastLocation(childId);
            if (myLocation != null && childLocation != null) {
                LatLng myLoc = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                LatLng childLoc = DeviceLocation.toLatLng(childLocation);
                double distance = DistanceUtils.distanceBetween(myLoc, childLoc);
                new CameraPositioner(map, !rotationLocked ? childLoc : myLoc, distance).updateCamera(!rotationLocked);
            }
        }
    }

    private void animateToPosition(LatLng directionTo, double distance, boolean animated, GoogleMap map) {
        // While locked, onSensorChanged sets the camera on every rotation event, so no
        // bearing-based move is made here.
        if (!rotationLocked) {
            new CameraPositioner(map, directionTo, distance).updateCameraWithBearing(animated, null);
        }
    }

    /**
     * Limits value to the range min..max: clamp(0, 78, 67.5) returns 67.5 and clamp(0, -3, 67.5)
     * returns 0.
     */
    public static float clamp(float min, float value, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private void updateCamera(boolean animated, GoogleMap map) {
        if (map.isMyLocationEnabled()) {
            Location myLocation = map.getMyLocation();
            ChildDeviceData childLocation = LocationCache.INSTANCE.getLastLocation(childId);
            if (myLocation != null && childLocation != null) {
                LatLng myLoc = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                LatLng childLoc = DeviceLocation.toLatLng(childLocation);
                double distance = DistanceUtils.distanceBetween(myLoc, childLoc);
                if (rotationLocked) {
                    animateToPosition(myLoc, distance, false, map);
                } else {
                    animateToPosition(childLoc, distance, animated, map);
                }
            }
        }
        // Runs even when the camera could not be moved, so the distance text and route still
        // follow the latest positions.
        updateDistance(getActivity(), getCurrentLocation());
    }

    private void startOrientation(GoogleMap map) {
        // Unregisters first, so repeated calls never add the listener twice.
        stopOrientation();
        // The last argument is the sampling period in microseconds, which asks for about 16 ms
        // between events.
        sensorManager.registerListener(this, rotationSensor, 16000);
        if (timer == null) {
            timer = new Timer();
        }
    }

    private void stopOrientation() {
        // Removes this listener from every sensor it was registered for.
        sensorManager.unregisterListener(this);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private Location getCurrentLocation() {
        // Returns null when no map is ready or the location layer is off; updateDistance treats
        // that as an unknown own position.
        if (getMap() != null && getMap().isMyLocationEnabled()) {
            return getMap().getMyLocation();
        }
        return null;
    }

    private void enableMyLocation() {
        GoogleMap map = getMap();
        if (map != null) {
            // The change listener sends position updates back to this fragment; locationSource is
            // set before the layer is enabled, so the layer uses it from the start.
            map.setOnMyLocationChangeListener(new FindMyLocationListener(this));
            map.setLocationSource(locationSource);
            map.setMyLocationEnabled(true);
        }
    }

    private void updateLocationButton() {
        GoogleMap map = getMap();
        if (map != null) {
            // The turn button is shown only when there is an own fix, because both camera modes
            // need one.
            setButtonVisible(map.isMyLocationEnabled() && map.getMyLocation() != null);
        }
    }

    private void disableMyLocation() {
        GoogleMap map = getMap();
        if (map != null) {
            // Undoes each step of enableMyLocation.
            map.setOnMyLocationChangeListener(null);
            map.setMyLocationEnabled(false);
            map.setLocationSource(null);
        }
    }

    public void toggleRotationLock() {
        // The icon shows the current mode and is set only while an activity is attached; the map
        // part below runs whenever a map exists.
        if (getActivity() != null) {
            if (rotationLocked) {
                turnButton.setImageResource(R.drawable.ic_screen_lock_rotation_black_24dp);
            } else {
                turnButton.setImageResource(R.drawable.ic_screen_rotation_black_24dp);
            }
        }

        GoogleMap map = getMap();
        if (map != null) {
            // When locked, pan and rotate gestures are off because the sensor drives the camera;
            // when unlocked, gestures come back and the sensor is stopped.
            if (rotationLocked) {
                map.getUiSettings().setRotateGesturesEnabled(false);
                map.getUiSettings().setScrollGesturesEnabled(false);
                startOrientation(map);
            } else {
                map.getUiSettings().setRotateGesturesEnabled(true);
                map.getUiSettings().setScrollGesturesEnabled(true);
                stopOrientation();
            }
            // Makes an animated move in the unlocked mode and also redraws the route and distance.
            updateCamera(true, map);
        }
    }

    private void removeRoute() {
        if (routeLine != null) {
            routeLine.remove();
            // Nulled so that the next drawRoute adds a new polyline.
            routeLine = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            rotationVector = event.values;
            if (rotationVector != null) {
                QuaternionMatrixConverter.convert(rotationMatrix, event.values);
                // "rotationMatrix" now has up-to-date information.

                SensorManager.getOrientation(rotationMatrix, orientationAngles);

                // "orientationAngles" now has up-to-date information.
                float direction = (float) Math.toDegrees(orientationAngles[0]);
                // Pitch in degrees with its sign dropped, so tilting the phone forward or back
                // gives the same camera tilt.
                float tiltAngle = Math.abs((float) Math.toDegrees(orientationAngles[1]));
                // Stretch the tilt angle away from 45 degrees, limited to 0..90
                if (tiltAngle > 45.0f) {
                    // Pushes the tilt away from 45 degrees, capped at 90: a pitch of 60 becomes 60
                    // + 1.2 * 15 = 78, which the clamp below cuts to 67.5.
                    tiltAngle = Math.min(90.0f, (float)(tiltAngle + 1.2 * (tiltAngle - 45.0f)));
                } else {
                    // A pitch of 30 becomes 30 - 1.2 * 15 = 12; any pitch below about 24.5 ends up
                    // at 0.
                    tiltAngle = Math.max(0.0f, (float)(tiltAngle - 1.2 * (45.0f - tiltAngle)));
                }

                if (getMap() != null && getMap().isMyLocationEnabled()) {
                    Location myLocation = getMap().getMyLocation();
                    if (myLocation != null) {
                        LatLng myLoc = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                        // The target is the point at offset 50 from myLoc along the azimuth,
                        // computed by GeoMath.computeDestination; the current zoom is kept and the
                        // tilt is capped at 67.5 degrees.
                        double offset = 50;
                        CameraPosition position = new CameraPosition.Builder().target(GeoMath.computeDestination(myLoc, offset, direction))
                                .bearing(direction).tilt(clamp(0.0f, tiltAngle, 67.5f)).zoom(getMap().getCameraPosition().zoom).build();
                        // moveCamera is used without animation because this runs on every sensor
                        // event.
                        getMap().moveCamera(CameraUpdateFactory.newCameraPosition(position));
                    }
                }
            }
        }
    }

    /**
     * Reads two cache entries: the last received data drives the activity icon and status, and the
     * last location drives the age, accuracy and speed texts. Nothing happens once the hosting
     * full-map activity is gone.
     */
    private void refreshInfo() {
        if (getFullMapActivity() == null) return;

        ChildDeviceData childData = LocationCache.INSTANCE.getLastReceived(childId);
        ChildHomeHolder.setActivityIconForData(activityIcon, childData, true);
        ChildDeviceData childLocation = LocationCache.INSTANCE.getLastLocation(childId);
        PairedDevice dev = PairedDeviceManager.INSTANCE.getChildDevice(childId);
        ChildHomeHolder.applyStatus(getActivity(), dev, childData, childLocation, locationStatusIcon, locationProgress);
        ChildHomeHolder.setPositionAgeText(locationAgeText, getFullMapActivity(), childLocation);
        ChildHomeHolder.setAccuracyText(getParentApp(), precisionText, childLocation,false, R.dimen.fullmap_find_icon_size);
        ChildHomeHolder.setSpeedText(getActivity(), speedText, childLocation, R.dimen.fullmap_find_icon_size);
    }

    @Override
    public void refresh() {
        // Updates the distance and route first, then the status views.
        updateDistance(getActivity(), getCurrentLocation());
        refreshInfo();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
