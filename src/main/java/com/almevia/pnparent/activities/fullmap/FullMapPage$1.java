package com.almevia.pnparent.activities.fullmap;

import android.support.v7.app.b;

import com.almevia.pnshared.database.PairedDevice;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Selection listener: picking an entry limits the screen to that single child. Picking initialId
 * leaves the set as it is, and it always returns true.
 */
final class FullMapPage$1
  implements b
{
final List items;
final long initialId;
final FullMapActivity activity;

FullMapPage$1(List paramList, long paramLong, FullMapActivity paramFullMapActivity) {
this.items = paramList;
this.initialId = paramLong;
this.activity = paramFullMapActivity;
}

@Override
public boolean a(int position, long l) {
long newFocusId = ((PairedDevice)this.items.get(position)).getId();
if (newFocusId != this.initialId) {
HashSet newSelectedId = new HashSet(Arrays.asList(new Long[] { Long.valueOf(newFocusId) }));

this.activity.setChildIds(newSelectedId);
}
return true;
}
}
