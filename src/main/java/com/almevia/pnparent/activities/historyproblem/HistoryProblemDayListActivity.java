package com.almevia.pnparent.activities.historyproblem;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.squareup.otto.Subscribe;
import com.medicgeo.app.R;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.event.TrailExpiredEvent;
import com.almevia.pnshared.helpers.AppState;

/**
 * Hosts the day list and, when the layout has a detail container, the day detail beside it.
 */
public class HistoryProblemDayListActivity extends PnActivity implements
    DaySelectionListener {
  /**
   * Whether or not the activity is in two-pane mode.
   */
  private boolean detailPaneShown;
  private long childId;
  private CheckBox errorsCheckBox;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_historyproblemday_list);

    if (savedInstanceState == null) {
      childId = getIntent().getLongExtra("CHILD_ID", 0);
    } else {
      childId = savedInstanceState.getLong("CHILD_ID", 0);
    }

    if (childId < 1) {
      throw new IllegalArgumentException("Child ist gesetzt.");
    }

    // The list fragment is declared in the layout, so it exists after setContentView. Its list
    // view is needed below.
    HistoryProblemDayListFragment fragment = ((HistoryProblemDayListFragment) getSupportFragmentManager().findFragmentById(R.id.historyproblemday_list));

    if (findViewById(R.id.historyproblemday_detail_container) != null) {
      // If the detail container view is present, then the
      // activity should be in two-pane mode.
      detailPaneShown = true;

      // In two-pane mode, list items should be given the
      // 'activated' state when touched.
      fragment.setSingleChoice(true);
    }
    String title = PairedDeviceManager.INSTANCE.getDeviceName(getChildId());
    errorsCheckBox = (CheckBox) findViewById(R.id.checkBoxOnlyError);
    // Starts unchecked to match the fragment, which shows all days each time its view is created.
    errorsCheckBox.setChecked(false);
    errorsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.setErrorsOnly(isChecked);
      }

    });

    getSupportActionBar().setTitle(title);
  }


  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putLong("CHILD_ID", childId);
  }

  /**
   * Callback method from {@link DaySelectionListener}
   * indicating that the given day was selected.
   */
  @Override
  public void onDaySelected(DayProblemSummary summary) {
    // Two-pane mode replaces the detail fragment in place. Single-pane mode opens
    // HistoryProblemDayDetailActivity with the same CHILD_ID and DAY_KEY values.
    if (detailPaneShown) {
      // In two-pane mode, show the detail view in this activity by
      // adding or replacing the detail fragment using a
      // fragment transaction.
      Bundle arguments = new Bundle();
      arguments.putLong("CHILD_ID", childId);
      arguments.putLong("DAY_KEY", summary.getDay().getTimeMidnight());
      HistoryProblemDayDetailFragment fragment = new HistoryProblemDayDetailFragment();
      fragment.setArguments(arguments);
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.historyproblemday_detail_container, fragment)
          .commit();

    } else {
      // In single-pane mode, simply start the detail activity
      // for the selected item ID.
      Intent detailIntent = new Intent(this, HistoryProblemDayDetailActivity.class);
      detailIntent.putExtra("CHILD_ID", childId);
      detailIntent.putExtra("DAY_KEY", summary.getDay().getTimeMidnight());
      startActivityForResult(detailIntent, 12345);
    }
  }

  /**
   * Falls back to the intent extra because the layout's list fragment may ask during
   * setContentView, before onCreate has assigned childId.
   */
  public long getChildId() {
    if (childId < 1) {
      return getIntent().getLongExtra("CHILD_ID", 0);
    } else {
      return childId;
    }
  }

  /**
   * On an expired trail only AppState.finishIfBlocked is consulted, and its result is ignored.
   */
  @Subscribe
  public void onTrailExpired(TrailExpiredEvent event) {
    isRefreshEnabled();
  }

  @Override
  protected boolean isRefreshEnabled() {
    return AppState.finishIfBlocked(this);
  }

}
