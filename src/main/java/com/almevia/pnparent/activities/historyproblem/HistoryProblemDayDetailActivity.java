package com.almevia.pnparent.activities.historyproblem;

import android.os.Bundle;
import android.view.MenuItem;

import com.squareup.otto.Subscribe;
import com.medicgeo.app.R;
import com.almevia.pnparent.data.history.DayContainerKey;
import com.almevia.pnparent.data.history.LocationHistoryUtils;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.event.TrailExpiredEvent;
import com.almevia.pnshared.helpers.AppState;

public class HistoryProblemDayDetailActivity extends PnActivity {
  private long childId;
  private DayContainerKey dayKey;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_historyproblemday_detail);

    long dayKeyMillis;
    // On first start the ids come from the intent. After recreation they come from
    // onSaveInstanceState.
    if (savedInstanceState == null) {
      childId = getIntent().getLongExtra("CHILD_ID", 0);
      dayKeyMillis = getIntent().getLongExtra("DAY_KEY", 0);
    } else {
      childId = savedInstanceState.getLong("CHILD_ID", 0);
      dayKeyMillis = savedInstanceState.getLong("DAY_KEY", 0);
    }

    // Both ids are required. A missing extra defaults to 0 and aborts here.
    if (childId < 1) {
      throw new IllegalArgumentException("Child ist gesetzt.");
    }
    if (dayKeyMillis < 1) {
      throw new IllegalArgumentException("DayKey ist gesetzt.");
    }
    dayKey = DayContainerKey.forTimeMillis(dayKeyMillis);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // savedInstanceState is non-null when there is fragment state
    // saved from previous configurations of this activity
    // (e.g. when rotating the screen from portrait to landscape).
    // In this case, the fragment will automatically be re-added
    // to its container so we don't need to manually add it.
    if (savedInstanceState == null) {
      // Create the detail fragment and add it to the activity
      // using a fragment transaction.
      Bundle arguments = new Bundle();
      arguments.putLong("CHILD_ID", childId);
      // The day is passed on and saved as getTimeMidnight(), so every later read sees the start of
      // the day.
      arguments.putLong("DAY_KEY", dayKey.getTimeMidnight());
      HistoryProblemDayDetailFragment fragment = new HistoryProblemDayDetailFragment();
      fragment.setArguments(arguments);
      getSupportFragmentManager().beginTransaction()
          .add(R.id.historyproblemday_detail_container, fragment).commit();
    }
    // The title is the device name followed by the formatted day.
    String date = LocationHistoryUtils.formatDate(this, dayKey.getTimeMidnight());
    getSupportActionBar().setTitle(PairedDeviceManager.INSTANCE.getDeviceName(childId) +
        " " + date);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Up just finishes, which returns to whichever screen started this one.
    if (id == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putLong("CHILD_ID", childId);
    outState.putLong("DAY_KEY", dayKey.getTimeMidnight());
  }

  /**
   * On an expired trail the activity only asks AppState.finishIfBlocked whether to close. The
   * returned flag is ignored.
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
