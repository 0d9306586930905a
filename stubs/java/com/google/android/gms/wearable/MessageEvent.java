// Stand-in for the Google Play services MessageEvent: a message from a watch (none is connected
// here).
package com.google.android.gms.wearable;

/**
 * The public interface also gives getSourceNodeId and getRequestId.
 */
public interface MessageEvent {

    String getPath();

    byte[] getData();
}
