/*
 * Lists one child's days in descending key order, each summarised as a DayProblemSummary, and
 * reports a tapped day to the host through DaySelectionListener. When the view is created,
 * loadDays merges three caches into per-day summaries and keeps two lists: all days, and the days
 * with problems. applyFilter puts one list behind the adapter and records which one, so a click
 * position maps back to the list shown. The host must implement DaySelectionListener and be a
 * HistoryProblemDayListActivity, which supplies the child id.
 */
package com.almevia.pnparent.activities.historyproblem;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.almevia.pnparent.cache.ChildGeofenceCache;
import com.almevia.pnparent.cache.ChildHistoryCache;
import com.almevia.pnparent.cache.HistoryCache;
import com.almevia.pnparent.data.history.DayContainerKey;
import com.almevia.pnparent.data.history.ParentLocationHistoryDay;
import com.almevia.pnparent.devicestatehistory.DeviceStateChangesDaySet;
import com.almevia.pnparent.geofencehistory.GeofenceHistoryDaySet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HistoryProblemDayListFragment extends ListFragment {
  // used while no activity is attached
  private static DaySelectionListener EMPTY_LISTENER =
      new DaySelectionListener() {
        @Override
        public void onDaySelected(DayProblemSummary summary) {
        }
      };

  /**
   * The serialization (saved instance state) Bundle key representing the
   * activated item position.
   */
  private static final String STATE_ACTIVATED_POSITION = "activated_position";

  /**
   * The fragment's current callback object, which is notified of list item
   * clicks.
   */
  private DaySelectionListener listener = EMPTY_LISTENER;

  /**
   * The current activated item position.
   */
  private int activatedPosition = ListView.INVALID_POSITION;

  private List<DayProblemSummary> days = new ArrayList<>();
  private ArrayList<DayProblemSummary> errorDays;
  private boolean errorsOnly;

  /**
   * INVALID_POSITION unchecks the previously activated row, and any other value checks the new
   * one; in single choice mode, checking one row clears the others.
   */
  private void setActivatedPosition(int position) {
    if (position == ListView.INVALID_POSITION) {
      getListView().setItemChecked(activatedPosition, false);
    } else {
      getListView().setItemChecked(position, true);
    }

    activatedPosition = position;
  }

  private void loadDays(long childId) {
    HistoryCache historyCache = HistoryCache.INSTANCE;
    ChildHistoryCache stateCache = ChildHistoryCache.INSTANCE;
    ChildGeofenceCache geofenceCache = ChildGeofenceCache.INSTANCE;

    List<ParentLocationHistoryDay> list = new ArrayList<>(historyCache.getOrCreateHistory(childId).getDays().values());

    // we need a sorted list here!
    Map<DayContainerKey, DayProblemSummary> summaryMap = new TreeMap<>();
    // The TreeMap keeps days in DayContainerKey's natural order and holds one summary per key,
    // whichever caches hold that day.
    for(ParentLocationHistoryDay history: list) {
      // A day may appear in one, two or all three caches; the first cache to mention it creates
      // the summary and later caches add their part.
      if (!summaryMap.containsKey(history.getKey())) {
        summaryMap.put(history.getKey(), new DayProblemSummary(history.getKey()));
      }
      summaryMap.get(history.getKey()).setDayContainer(history);
    }

    Map<DayContainerKey, GeofenceHistoryDaySet> geo = geofenceCache.get(childId).getDays();
    for(Map.Entry<DayContainerKey, GeofenceHistoryDaySet> entry : geo.entrySet()) {
      if (!summaryMap.containsKey(entry.getKey())) {
        summaryMap.put(entry.getKey(), new DayProblemSummary(entry.getKey()));
      }
      summaryMap.get(entry.getKey()).setGeofences(entry.getValue());
    }

    Map<DayContainerKey, DeviceStateChangesDaySet> state = stateCache.getChildHistory(childId).getDays();
    for(Map.Entry<DayContainerKey, DeviceStateChangesDaySet> entry : state.entrySet()) {
      if (!summaryMap.containsKey(entry.getKey())) {
        summaryMap.put(entry.getKey(), new DayProblemSummary(entry.getKey()));
      }
      summaryMap.get(entry.getKey()).setStateRecord(entry.getValue());
    }

    // computeProblems runs on each summary here, before any row is bound, so describe and
    // hasNoProblems have their data.
    errorDays = new ArrayList<>();
    for(Map.Entry<DayContainerKey, DayProblemSummary> entry : summaryMap.entrySet()) {
      entry.getValue().computeProblems();
      if (!entry.getValue().hasNoProblems()) {
        errorDays.add(entry.getValue());
      }
    }

    days = new ArrayList<>(summaryMap.values());
    // Both lists come out of the TreeMap ascending, so reversing puts the greatest key at index 0,
    // and errorDays keeps the same relative order as days.
    Collections.reverse(days);
    Collections.reverse(errorDays);
  }

  private void applyFilter(boolean errorsOnly) {
    this.errorsOnly = errorsOnly;
    // A new adapter is built on every filter change, and errorsOnly is set first so that
    // onListItemClick reads from the list now shown.
    setListAdapter(new DayListAdapter(this, errorsOnly ? errorDays : days));
  }

  /**
   * Turns on activate-on-click mode. When this mode is on, list items will be
   * given the 'activated' state when touched.
   */
  public void setSingleChoice(boolean singleChoice) {
    // Calls getListView, so this works only once the fragment's view exists.
    getListView().setChoiceMode(singleChoice ?
        ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
  }

  public void setErrorsOnly(boolean errorsOnly) {
    applyFilter(errorsOnly);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Activities containing this fragment must implement its callbacks.
    if (!(activity instanceof DaySelectionListener)) {
      throw new IllegalStateException("Activity must implement fragment's callbacks.");
    }

    listener = (DaySelectionListener) activity;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDetach() {
    super.onDetach();

    listener = EMPTY_LISTENER;
  }

  @Override
  public void onListItemClick(ListView listView, View view, int position, long id) {
    super.onListItemClick(listView, view, position, id);
    // For example, with the filter on and errorDays holding three days, position 1 is the second
    // problem day, not the second day overall.
    listener.onDaySelected(errorsOnly ? errorDays.get(position) : days.get(position));
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (activatedPosition != ListView.INVALID_POSITION) {
      // Serialize and persist the activated item position.
      outState.putInt(STATE_ACTIVATED_POSITION, activatedPosition);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Requires the host to be a HistoryProblemDayListActivity; any other host fails with a
    // ClassCastException here.
    long childId = ((HistoryProblemDayListActivity) getActivity()).getChildId();
    loadDays(childId);
    applyFilter(false);
    // Restored after the adapter is set, so the saved position refers to the freshly loaded
    // unfiltered list.
    if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
      setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
    }
  }
}
