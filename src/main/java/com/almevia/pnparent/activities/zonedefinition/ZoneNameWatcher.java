/*
 * A TextWatcher that does nothing in the before and during callbacks and, once each edit has been
 * applied, hands control to the owning fragment's updateChangedState.
 */
package com.almevia.pnparent.activities.zonedefinition;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Every edit of the zone name updates the fragment's changed state, as the checkbox does.
 */
final class ZoneNameWatcher implements TextWatcher
{
  final ZoneDefinitionDetailFragment owner;

  ZoneNameWatcher(ZoneDefinitionDetailFragment fragment)
  {
    owner = fragment;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }

  @Override
  public void afterTextChanged(Editable s)
  {
    // This runs after the Editable already holds the new text, for typed edits and for text set in
    // code alike, so the fragment's state follows every change.
    owner.updateChangedState(false);
  }
}
