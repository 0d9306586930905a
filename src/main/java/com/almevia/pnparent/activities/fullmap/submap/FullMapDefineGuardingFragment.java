/*
 * Lets the user place a circular guarding area on the shared map, size it with a seek bar and
 * choose a duration, then sends it through ParentAddGuardingTask for the activity's children. A
 * ChildMarker overlay draws the circle; its centre starts slightly offset from the first child's
 * cached last location and moves through updateCenter, while seek bar progress p gives a radius of
 * 25 + 2.25·p metres. onResume installs map listeners built with this fragment and rebuilds the
 * overlay, and onPause removes both, so the overlay is recreated each time the fragment resumes
 * with a map.
 */
package com.almevia.pnparent.activities.fullmap.submap;

import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.medicgeo.app.R;
import com.almevia.pnparent.activities.fullmap.FullMapSection;
import com.almevia.pnparent.cache.LocationCache;
import com.almevia.pnparent.map.ChildMarker;
import com.almevia.pnparent.guarding.ParentAddGuardingTask;
import com.almevia.pnshared.helpers.DeviceLocation;
import com.almevia.pnshared.helpers.DistanceFormatter;
import com.almevia.pnshared.helpers.LocationFix;

import java.util.Set;

public class FullMapDefineGuardingFragment extends AbstractFullMapSubMapFragment implements FullMapSection {
    private TextView radiusText;
    TextView timeText;
    private SeekBar radiusSeekBar;
    ChildMarker overlay;
    private LatLng center;

    /**
     * minutes and timeLabel are always set together by the duration menu, and the defaults match
     * its first option.
     */
    int minutes = 10;
    String timeLabel = "10 min";

    public FullMapDefineGuardingFragment() {
    }

    /**
     * Linear mapping from seek bar progress to metres, e.g. 0 gives 25 m and 25 gives 25 + 56.25 =
     * 81.25 m; currentRadius applies the same formula to the seek bar's current value.
     */
    public static double radiusForProgress(int progress) {
        return 25.0 + progress * 2.25;
    }

    /**
     * Nothing is drawn until a centre is known, so the circle appears only after a cached location
     * or a map input supplies one.
     */
    private void drawOverlay(final GoogleMap map) {
        final double radius = currentRadius();

        if (center != null)
            overlay.showLocation(getActivity(), new LocationFix(0, center, radius), map, true);
    }

    void updateCenter(LatLng position) {
        center = position;

        final GoogleMap map = getMap();

        if (map != null)
            drawOverlay(map);
    }

    /**
     * Called on every progress change; with no marker on the map the label shows "?" and the
     * radius is applied only later, when drawOverlay reads currentRadius.
     */
    final void updateRadius(int progress) {
        if (!overlay.isMissingMarkers()) {
            double radius = radiusForProgress(progress);

            //If the overlay exists then update according to the radius
            overlay.setAccuracyRadius(radius);

            String radiusString = DistanceFormatter.formatDoubledDistance(getActivity(), radius);

            radiusText.setText(radiusString);
        } else {
            radiusText.setText("?");
        }
    }

    final void updateTimeLabel() {
        timeText.setText(timeLabel);
    }

    final double currentRadius() {
        int progress = radiusSeekBar.getProgress();
        return 25.0 + progress * 2.25;
    }

    /**
     * Sends the position and radius stored in the overlay rather than the seek bar value, and does
     * nothing when there is no marker or the duration is not positive.
     */
    public void submitGuarding() {
        if (!overlay.isMissingMarkers() && minutes > 0) {
            //We have a real position defined ...

            LatLng markerPosition = overlay.getPosition();

            double radius = overlay.getRadius();

            ParentAddGuardingTask task = new ParentAddGuardingTask(getFullMapActivity(), radius,
                    markerPosition.latitude, markerPosition.longitude,
                    getFullMapActivity().getChildIds(),
                    minutes);

            task.execute();
        }
    }


    @Override
    public void refresh() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fullposition_setguardingarea, container, false);

        radiusText = (TextView) view.findViewById(R.id.textViewRadius);
        radiusSeekBar = (SeekBar) view.findViewById(R.id.seekBarRadius);
        // The overlay and both text views must exist before the setProgress(25) call below,
        // because that change fires onProgressChanged and so updateRadius.
        overlay = new ChildMarker(true, true);
        timeText = (TextView) view.findViewById(R.id.textViewGuardingTime);

        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getFullMapActivity(), timeText);

                Menu menu = popup.getMenu();

                addTimeOption(menu, "10 min", 10);
                addTimeOption(menu, "20 min", 20);
                addTimeOption(menu, "30 min", 30);
                addTimeOption(menu, "45 min", 45);
                addTimeOption(menu, "1 h", 60);
                addTimeOption(menu, "2 h", 60 * 2);

                popup.show();
            }

            private void addTimeOption(Menu menu, final String label, final int value) {
                menu.add(label).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        timeLabel = label;
                        minutes = value;

                        updateTimeLabel();

                        // Returning false leaves the click unconsumed, so the menu item's normal
                        // handling still runs.
                        return false;
                    }
                });
            }
        });

        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Start and stop of a drag only resize the circle; onProgressChanged keeps the label
            // current.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!overlay.isMissingMarkers()) {
                    int progress = seekBar.getProgress();

                    overlay.setAccuracyRadius(radiusForProgress(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (!overlay.isMissingMarkers())
                    overlay.setAccuracyRadius(radiusForProgress(seekBar.getProgress()));
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                updateRadius(progress);
            }
        });

        //Initialize values:
        radiusSeekBar.setProgress(25);


        // Needs a non-empty child set and uses whichever id its iterator returns first; a null
        // cached location leaves center unset.
        LatLng lastLoc = DeviceLocation.toLatLng(LocationCache.INSTANCE.getLastLocation(((Long) getChildIds().iterator().next()).longValue()));

        //Offset by about 10 metres
        if (lastLoc != null)
            center = new LatLng(lastLoc.latitude + 0.0001, lastLoc.longitude + 0.0001);

        return view;
    }


    @Override
    public void onPause() {
        super.onPause();

        final GoogleMap map = getMap();

        if (map != null) {
            //Cancel any callbacks
            map.setOnMapClickListener(null);
            map.setOnMapLongClickListener(null);

            //Cancel any callbacks
            map.setOnMarkerDragListener(null);

            // The overlay is cleared and dropped only when a map was available, and onResume
            // builds a new one.
            overlay.clear();

            overlay = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        final GoogleMap map = getMap();

        if (map != null) {
            // Each listener receives this fragment, so map taps, long presses and marker drags can
            // reach it.
            map.setOnMapClickListener(new GuardingMapClickListener(this));

            map.setOnMapLongClickListener(new GuardingMapLongClickListener(this));

            map.setOnMarkerDragListener(new GuardingMarkerDragListener(this));

            // Retries the cached location when none was available while the view was created.
            if (center == null) {
                Set<Long> activeChildren = getChildIds();

                //same as in onCreate
                LatLng lastLoc = DeviceLocation.toLatLng(LocationCache.INSTANCE.getLastLocation(activeChildren.iterator().next()));

                //Offset by about 10 metres
                if (lastLoc != null)
                    center = new LatLng(lastLoc.latitude + 0.0001, lastLoc.longitude + 0.0001);
            }

            if (this.overlay == null)
                overlay = new ChildMarker(true, true);

            drawOverlay(map);
            // Reapplies the current seek bar radius and label to the newly created overlay.
            updateRadius(radiusSeekBar.getProgress());

        }

        // Runs even without a map, so the label shows the last chosen duration.
        updateTimeLabel();
    }
}
