/*
 * Steps through one child's geofence transitions on the map, one entry at a time. The history is
 * read from GeofenceHistoryStore when the view is created and kept newest first. currentTransition
 * marks the entry on show: GeofenceOverlay highlights it and zoneText shows its date and time. The
 * left and right buttons move to older and newer entries through neighbor, tapping the text opens
 * a popup that lists every entry, and each onResume with a map and a non-empty list jumps back to
 * the newest entry.
 */
package com.almevia.pnparent.activities.fullmap.submap;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v7.widget.PopupMenu;

import com.medicgeo.app.R;
import com.almevia.pnparent.activities.fullmap.FullMapSection;
import com.almevia.pnparent.cache.GeofenceHistory;
import com.almevia.pnparent.cache.GeofenceHistoryStore;
import com.almevia.pnparent.map.GeofenceOverlay;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FullMapGeoTransitionFragment extends AbstractFullMapSubMapFragment implements FullMapSection {
    private GeofenceOverlay highlighter;
    TextView zoneText;
    private View mainLayout;
    private long childId;
    /**
     * A raw list of GeofenceHistory that loadTransitions puts in newest-first order, so index 0 is
     * the newest entry.
     */
    List transitions;
    private GeofenceHistory currentTransition;
    private View leftButton;
    private View rightButton;

    /**
     * Joins the date and the time with a space: a weekday name and day.month.year, then for
     * example 14:05:09 on a 24-hour device or 02:05 PM on a 12-hour one.
     */
    public static String formatDateTime(Context context, Date date) {
        return dateFormat(context).format(date) + " " + timeFormat(context).format(date);
    }

    private static java.text.DateFormat dateFormat(Context context) {
        // The context is not used; the pattern is fixed and the default locale applies.
        return new SimpleDateFormat("EE, dd.MM.yyyy");
    }

    public static SimpleDateFormat timeFormat(Context context) {
        final boolean is24 = DateFormat.is24HourFormat(context);
        // The 12-hour pattern drops the seconds.
        return is24 ? new SimpleDateFormat("HH:mm:ss") : new SimpleDateFormat("hh:mm aa");
    }

    /**
     * A null transition shows the empty-state text and clears the highlight. The arrows are set
     * INVISIBLE rather than GONE, so the layout keeps their place at either end of the list.
     */
    private void showTransition(GeofenceHistory transition) {
        currentTransition = transition;
        if (transition != null) {
            String text = formatTitle(transition);
            zoneText.setText(text);
            highlighter.show(getActivity(), getMap(), transition);
        } else {
            zoneText.setText(R.string.activity_fullmap_history_zone_empty_state);
            highlighter.clear();
        }
        rightButton.setVisibility(neighbor(true) != null ? View.VISIBLE : View.INVISIBLE);
        leftButton.setVisibility(neighbor(false) != null ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Linear search by equals; an entry not in the list gives -1, which makes neighbor return
     * null.
     */
    private int indexOf(GeofenceHistory transition) {
        for (int i = 0; i < transitions.size(); ++i) {
            if (transitions.get(i).equals(transition)) {
                return i;
            }
        }
        return -1;
    }

    // The list is sorted newest first, so "next" moves towards the start of the list
    public GeofenceHistory neighbor(boolean next) {
        // With [newest, middle, oldest] and middle on show (index 1), next gives newest at index 0
        // and previous gives oldest at index 2; at either end the result is null.
        int index = indexOf(currentTransition);
        GeofenceHistory neighbor = null;
        if (index >= 0) {
            if (next) {
                if (index - 1 >= 0) {
                    neighbor = (GeofenceHistory) transitions.get(index - 1);
                }
            } else {
                if (index + 1 < transitions.size()) {
                    neighbor = (GeofenceHistory) transitions.get(index + 1);
                }
            }
        }
        return neighbor;
    }

    private void moveTo(boolean next) {
        GeofenceHistory transition = neighbor(next);
        // A null neighbor leaves the current entry on show.
        if (transition != null) {
            showTransition(transition);
        }
    }

    final String formatTitle(GeofenceHistory transition) {
        Date date = new Date(transition.getTime());
        return formatDateTime(getActivity(), date);
    }

    private void loadTransitions() {
        GeofenceHistoryStore store = new GeofenceHistoryStore(getParentApp());
        // The store is opened only for this read and closed right after it.
        store.open();
        transitions = store.getForChild(childId);
        store.close();
        // Sorts by GeofenceHistory's own ordering, then reverses into the newest-first order that
        // neighbor and onResume rely on.
        Collections.sort(transitions);
        Collections.reverse(transitions);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses only the first child id.
        childId = (Long) getChildIds().iterator().next();
        View view = inflater.inflate(R.layout.fragment_fullposition_geotransition, container, false);
        loadTransitions();
        highlighter = new GeofenceOverlay();
        mainLayout = view.findViewById(R.id.mainLayout);
        leftButton = view.findViewById(R.id.buttonLeft);
        rightButton = view.findViewById(R.id.buttonRight);
        zoneText = (TextView) view.findViewById(R.id.textZoneTransition);
        zoneText.setOnClickListener(new View.OnClickListener() {
            // Each menu item captures its own transition, so choosing it shows that entry
            // directly.
            private void addMenuItem(Menu menu, final GeofenceHistory transition) {
                MenuItem item = menu.add(formatTitle(transition));
                item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        showTransition(transition);
                        return false;
                    }
                });
            }

            @Override
            public void onClick(View v) {
                // Create menu
                if (transitions != null) {
                    // Items follow the list order, so the newest entry is at the top.
                    PopupMenu popup = new PopupMenu(getFullMapActivity(), zoneText);
                    Menu menu = popup.getMenu();
                    for (Object p : transitions) {
                        addMenuItem(menu, (GeofenceHistory) p);
                    }
                    popup.show();
                }
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false moves to the next older entry; the right button passes true to move to the
                // next newer one.
                moveTo(false);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveTo(true);
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // showTransition draws the highlight again in onResume.
        highlighter.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the whole panel when the child has no transitions.
        mainLayout.setVisibility(transitions.isEmpty() ? View.GONE : View.VISIBLE);
        if (getMap() != null) {
            if (!transitions.isEmpty()) {
                // Starts again at the newest entry, dropping any earlier choice.
                showTransition((GeofenceHistory) transitions.get(0));
            } else {
                // With an empty list the current value is kept; null shows the empty state.
                showTransition(currentTransition);
            }
        }
    }

    @Override
    public void refresh() {

    }
}
