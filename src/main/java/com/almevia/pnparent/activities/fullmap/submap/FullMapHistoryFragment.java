/*
 * Screen for browsing one child's location history on the map, with date and time texts, left and
 * right arrows and an empty-state panel. The fragment only holds the views and hands every action
 * to a FullMapHistoryController; it passes itself to that controller and offers setters for the
 * texts, the arrows and content versus empty state. The controller is built on the first onResume.
 * Later resumes and the map becoming ready set up its map again, pausing removes its marker click
 * handling, and detaching clears its markers and drops it.
 */
package com.almevia.pnparent.activities.fullmap.submap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.medicgeo.app.R;

public class FullMapHistoryFragment extends AbstractFullMapSubMapFragment {
    FullMapHistoryController presenter;
    private View leftButton;
    private View rightButton;
    TextView timeText;
    TextView dateText;
    private View mainLayout;
    private View emptyStateLayout;
    private long childId;

    public FullMapHistoryFragment() { }

    @Override
    public void onMapReady() {
        // Before the first onResume there is no presenter, so nothing reloads here. setupMap does
        // what the first onResume could not do without a map or a day.
        if (presenter != null) {
            presenter.reload();
            presenter.setupMap(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses only the first child id.
        childId = (Long) getChildIds().iterator().next();

        View view = inflater.inflate(R.layout.fragment_fullposition_history, container, false);
        mainLayout = view.findViewById(R.id.mainLayout);
        emptyStateLayout = view.findViewById(R.id.emptyStateLayout);
        leftButton = view.findViewById(R.id.buttonLeft);
        rightButton = view.findViewById(R.id.buttonRight);
        dateText = (TextView) view.findViewById(R.id.textDate);
        timeText = (TextView) view.findViewById(R.id.textTime);
        // Taps on the date and time texts go to listeners that receive this fragment.
        dateText.setOnClickListener(new HistoryMenuClickListener(this));
        timeText.setOnClickListener(new HistoryEntryClickListener(this));

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both arrows call navigate on the presenter: false for left, true for right.
                presenter.navigate(false);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.navigate(true);
            }
        });
        // Setting a listener makes the empty-state panel clickable, so taps on it are consumed;
        // the handler itself does nothing.
        emptyStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return view;
    }

    /**
     * INVISIBLE keeps each arrow's space in the layout.
     */
    public void setNavigationVisible(boolean left, boolean right) {
        leftButton.setVisibility(left ? View.VISIBLE : View.INVISIBLE);
        rightButton.setVisibility(right ? View.VISIBLE : View.INVISIBLE);
    }

    public void setDateText(String text) {
        dateText.setText(text);
    }

    public void setTimeText(String text) {
        timeText.setText(text);
    }

    /**
     * Exactly one of the content and the empty state is visible.
     */
    public void showContent(boolean show) {
        mainLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        emptyStateLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter is dropped so that a later onResume builds a new one. It exists only after
        // the first onResume.
        if (presenter != null) {
            presenter.clearMarkers();
        }
        presenter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            // Only marker click handling is removed here; the markers stay until onDetach.
            presenter.clearMarkerClick();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes reuse the existing presenter and only redo the map setup.
        if (presenter != null) {
            presenter.setupMap(false);
        } else {
            presenter = new FullMapHistoryController(childId, this);
        }
    }

    @Override
    public void refresh() {
    }
}
