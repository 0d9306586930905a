// Stand-in for the Google Play services DataEventBuffer: the data changes a watch reports (none is
// connected here).
package com.google.android.gms.wearable;

/**
 * The public DataEventBuffer is a class that also yields the events.
 */
public interface DataEventBuffer {

    int getCount();
}
