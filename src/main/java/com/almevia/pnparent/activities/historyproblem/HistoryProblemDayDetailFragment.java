/*
 * Shows every recorded item of one child's day as a single time-ordered list. The child id and day
 * key come from arguments set by the host. onCreateView looks the day up in three singleton caches
 * (location history, geofences, device states), merges what they hold into HistoryEntry objects
 * and hands that list to DayDetailAdapter. The list is built once per view creation, so later
 * cache changes appear only when the view is recreated.
 */
package com.almevia.pnparent.activities.historyproblem;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.medicgeo.app.R;
import com.almevia.pnparent.cache.ChildGeofenceCache;
import com.almevia.pnparent.cache.ChildHistoryCache;
import com.almevia.pnparent.cache.DeviceStateHistory;
import com.almevia.pnparent.cache.HistoryCache;
import com.almevia.pnparent.data.history.DayContainerKey;
import com.almevia.pnparent.data.history.LocationRecord;
import com.almevia.pnparent.data.history.ParentLocationHistoryDay;
import com.almevia.pnparent.devicestatehistory.DeviceStateChangesDaySet;
import com.almevia.pnparent.geofencehistory.GeofenceHistoryDaySet;
import com.almevia.pnparent.geofencehistory.GeofenceHistoryLight;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryProblemDayDetailFragment extends Fragment {
  private long childId;
  private DayContainerKey dayKey;

  /**
   * A null source adds no rows, and if all three are null the result is an empty list.
   */
  private List<HistoryEntry> buildEntries(ParentLocationHistoryDay dayHistory,
                                          GeofenceHistoryDaySet geofences,
                                          DeviceStateChangesDaySet daySet) {
    List<HistoryEntry> result = new ArrayList<>();
    if (dayHistory != null) {
      for(LocationRecord record : dayHistory.getGaps()) {
        result.add(new HistoryEntry(record));
      }
    }
    if (geofences != null) {
      for (GeofenceHistoryLight entry : geofences.getList()) {
        result.add(new HistoryEntry(entry));
      }
    }
    if (daySet != null) {
      for (DeviceStateHistory entry : daySet.getList()) {
        // The row binder shows no state of type 1 or 2, so such rows are left out here.
        if (entry.getType() != 1 && entry.getType() != 2) {
          result.add(new HistoryEntry(entry));
        }
      }
    }
    // Sorts by HistoryEntry.compareEntries: ascending time, with ties broken by entry type.
    Collections.sort(result);
    return result;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Both keys are required, so a fragment built without them fails at creation instead of
    // showing an empty day.
    if (!getArguments().containsKey("CHILD_ID") || !getArguments().containsKey("DAY_KEY")) {
      throw new IllegalArgumentException("Child oder Daykey nicht gesetzt");
    }
    childId = getArguments().getLong("CHILD_ID");
    // The stored value is the day's midnight millis, which is turned back into a key here.
    dayKey = DayContainerKey.forTimeMillis(getArguments().getLong("DAY_KEY"));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_historyproblemday_detail, container, false);
    ListView listView = (ListView) rootView.findViewById(R.id.historyproblemday_detail);

    HistoryCache historyCache = HistoryCache.INSTANCE;
    // Each source is fetched with the same dayKey, and buildEntries tolerates a null result from
    // any of them.
    final List<HistoryEntry> entries = buildEntries(
        historyCache.getOrCreateHistory(childId).getDays().get(dayKey),
        ChildGeofenceCache.INSTANCE.get(childId).getDaySet(dayKey),
        ChildHistoryCache.INSTANCE.getChildHistory(childId).getDaySet(dayKey));
    listView.setAdapter(new DayDetailAdapter(HistoryProblemDayDetailFragment.this,
        dayKey, entries));

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes entries directly, since the adapter was built from this same
        // list.
        HistoryEntry entry = entries.get(position);
        switch (entry.getType()) {
          case History:
            break;
          case Geofence:
            break;
        }
      }
    });

    return rootView;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putLong("CHILD_ID", childId);
    outState.putLong("DAY_KEY", dayKey.getTimeMidnight());
  }

}
