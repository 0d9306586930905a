package com.almevia.pnparent.activities.zonedefinition;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import json.services.domain.ChildGeofence;

/**
 * A zone definition list fragment representing a list of Items. This fragment
 * allows list items to be given an 'activated' state upon selection.
 * <p/>
 * Activities containing this fragment MUST implement the {@link ZoneDefinitionCallbacks} interface.
 */
public class ZoneDefinitionListFragment extends ListFragment {
    /**
     * No-op callbacks used while no activity is attached, so listener calls never need a null
     * check.
     */
    private static ZoneDefinitionCallbacks EMPTY_LISTENER = new ZoneDefinitionCallbacks() {
        @Override
        public void onGeofenceUpdated(ChildGeofence g) {

        }

        @Override
        public void onGeofenceClicked(ChildGeofence g) {

        }
    };
    private long childId;

    private ZoneDefinitionCallbacks listener = EMPTY_LISTENER;
    private int activatedPosition = ListView.INVALID_POSITION;

    /**
     * Needs the list view, so call only after onViewCreated. INVALID_POSITION unchecks the last
     * activated row instead of checking a new one.
     */
    private void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(activatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }

        activatedPosition = position;
    }

    /**
     * Before onViewCreated there is no adapter yet, so the id is only stored, and onViewCreated
     * loads it.
     */
    public void setChildId(long childId) {
        this.childId = childId;
        if (getListAdapter() != null) {
            ((ZoneDefinitionAdapter) getListAdapter()).loadForChild(childId);
        }
    }

    @Override
    public void setListAdapter(ListAdapter listAdapter) {
        super.setListAdapter(listAdapter);
    }

    /**
     * The position can be the leading "Add zone" placeholder row, which is passed to the listener
     * like any other item.
     */
    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        listener.onGeofenceClicked((ChildGeofence) getListAdapter().getItem(position));
    }

    /**
     * Does nothing before the adapter exists. The listener hears of the geofence only when
     * addOrUpdate reports a change.
     */
    public void updateGeofence(ChildGeofence g) {
        ZoneDefinitionAdapter adapter = (ZoneDefinitionAdapter) getListAdapter();

        if (adapter != null) {
            boolean added = adapter.addOrUpdate(g);
            if (added) {
                adapter.notifyDataSetChanged();
                listener.onGeofenceUpdated(g);
            }
        }
    }

    /**
     * Turns on activate-on-click mode. When this mode is on, list items will be
     * given the 'activated' state when touched.
     */
    public void setSingleChoice(boolean activateOnItemClick) {
        // Needs the list view, so call only after onViewCreated.
        getListView().setChoiceMode(
                activateOnItemClick
                        ? ListView.CHOICE_MODE_SINGLE
                        : ListView.CHOICE_MODE_NONE);
    }

    /**
     * Assumes onViewCreated has already installed a ZoneDefinitionAdapter.
     */
    public void reloadItems() {
        ((ZoneDefinitionAdapter) getListAdapter()).reload();
    }

    public void clearSelection() {
        getListView().clearChoices();
        // Reset so onSaveInstanceState stores no stale position.
        activatedPosition = ListView.INVALID_POSITION;
        ((ZoneDefinitionAdapter) getListAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
            
        // Fails at attach time rather than on the first click if the activity lacks the callbacks.
        if (activity instanceof ZoneDefinitionCallbacks)
            listener = (ZoneDefinitionCallbacks) activity;
        else
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Back to the no-op listener so later callbacks never reach a detached activity.
        listener = EMPTY_LISTENER;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is written only when a row is active. onViewCreated restores only if the key is
        // present.
        if (activatedPosition != ListView.INVALID_POSITION) {
            // Serialize and persist the activated item position.
            outState.putInt(STATE_ACTIVATED_POSITION, activatedPosition);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created here rather than in onCreate because the adapter takes its context from
        // getActivity().
        ZoneDefinitionAdapter adapter = new ZoneDefinitionAdapter(ZoneDefinitionListFragment.this);
        setListAdapter(adapter);
        adapter.loadForChild(childId);

        // Restore the previously serialized activated item position.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            // Runs after setListAdapter because setActivatedPosition works on the list view.
            setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
        }
    }

    /**
     * The serialization (saved instance state) Bundle key representing the
     * activated item position.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";
}
