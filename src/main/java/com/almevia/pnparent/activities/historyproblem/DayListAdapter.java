/*
 * Shows one row per DayProblemSummary for HistoryProblemDayListFragment using the view-holder
 * pattern. A row is inflated and given a ProblemStatusViewHolder only when no recycled view is
 * passed in, and every row is then rebound to its summary.
 */
package com.almevia.pnparent.activities.historyproblem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.medicgeo.app.R;

import java.util.List;

public class DayListAdapter extends ArrayAdapter {
  private final HistoryProblemDayListFragment fragment;

  public DayListAdapter(HistoryProblemDayListFragment fragment, List objects) {
    super(fragment.getActivity(), R.layout.listentry_history_problem, objects);
    this.fragment = fragment;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup container) {
    DayProblemSummary item = (DayProblemSummary) getItem(position);

    ProblemStatusViewHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.listentry_history_problem,
          container, false);
      holder = new ProblemStatusViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ProblemStatusViewHolder) convertView.getTag();
    }
    // Binding on every call, not only after inflation, keeps a reused row from showing the
    // previous day.
    holder.bind(item, fragment.getActivity());
    return convertView;
  }
}
