// Stand-in for the Google Play services Node: a connected watch (none is connected here).
package com.google.android.gms.wearable;

/**
 * The public Node also gives getId, getDisplayName and isNearby.
 */
public interface Node {
}
