// Stand-in for the Google Play services WearableListenerService: the Service base class the app's
// wear listener extends; no watch is connected, so nothing calls its methods here.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onPeerConnected(Node peer) {
    }

    public void onPeerDisconnected(Node peer) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Always null here; the public class returns its binder for the wearable listener bind
        // action.
        return null;
    }
}
