/*
 * Renders one day's merged HistoryEntry list for HistoryProblemDayDetailFragment. Each row is
 * inflated once and keeps its HistoryProblemViewHolder in the view tag, so a recycled row is only
 * rebound. Every row is bound with the same day key and the fragment's activity.
 */
package com.almevia.pnparent.activities.historyproblem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.medicgeo.app.R;
import com.almevia.pnparent.data.history.DayContainerKey;

import java.util.List;

public class DayDetailAdapter extends ArrayAdapter {
  private final HistoryProblemDayDetailFragment fragment;
  private final DayContainerKey dayKey;

  public DayDetailAdapter(HistoryProblemDayDetailFragment fragment, DayContainerKey dayKey,
                          List objects) {
    super(fragment.getActivity(), R.layout.listentry_history_problem_detail, objects);
    this.fragment = fragment;
    this.dayKey = dayKey;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup container) {
    HistoryEntry item = (HistoryEntry) getItem(position);

    HistoryProblemViewHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(fragment.getActivity()).inflate(
          R.layout.listentry_history_problem_detail,
          container, false);
      holder = new HistoryProblemViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      // Recycled rows were created by the branch above, which stored the holder as the view's tag.
      holder = (HistoryProblemViewHolder) convertView.getTag();
    }
    holder.bind(dayKey, item, fragment.getActivity());
    return convertView;
  }
}
