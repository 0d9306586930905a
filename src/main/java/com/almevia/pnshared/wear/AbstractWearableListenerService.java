/*
 * Wear listener base that builds a Wearable GoogleApiClient in onCreate, starts an asynchronous
 * connect, and disconnects it in onDestroy. Incoming data changes and messages go through final
 * callbacks that first run connectClientFailed, which may block. The event reaches the subclass's
 * handleDataChanged or handleMessage only when that check reports no failure. WearIntentService
 * reuses the static connectClientFailed for its own client.
 */
package com.almevia.pnshared.wear;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.concurrent.TimeUnit;

import app.log.AppLog;

/**
 * Base listener for Wear messages and data updates.
 * <p/>
 * Subclasses only process the data; this class makes sure the GoogleApiClient is connected first.
 * <p/>
 * The GoogleApiClient will disconnect in onDestroy().
 */
public abstract class AbstractWearableListenerService extends WearableListenerService {

    private GoogleApiClient googleApiClient;

    /**
     * Unless the client reports both connected and connecting, calls blockingConnect on the
     * calling thread with a 30 second limit. Returns true, after logging the error code, only when
     * that attempt is unsuccessful, and false otherwise. It must not be called on the main thread,
     * where blockingConnect is not allowed.
     */
    public static boolean connectClientFailed(GoogleApiClient googleApiClient) {

        if (!googleApiClient.isConnected() || !googleApiClient.isConnecting()) {
            ConnectionResult connectionResult =
                    googleApiClient.blockingConnect(30, TimeUnit.SECONDS);
            if (!connectionResult.isSuccess()) {
                AppLog.error("AbstractWearableListenerService failed to connect to GoogleApiClient, error code: " + connectionResult.getErrorCode());
                return true;
            }
        }

        return false;
    }

    /**
     * Initialize the GoogleApiClient and connect it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        googleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
        googleApiClient.connect();
    }

    @Override
    public final void onDataChanged(DataEventBuffer dataEvents) {
        AppLog.debug("onDataChanged: Size=" + dataEvents.getCount());

        // Final callback, so subclasses cannot skip the connection check; when the connect fails,
        // the batch is dropped without calling handleDataChanged.
        if (!connectClientFailed(googleApiClient)) {
            handleDataChanged(dataEvents);
        }
    }

    public abstract void handleDataChanged(DataEventBuffer dataEvents);

    @Override
    public void onDestroy() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public final void onMessageReceived(final MessageEvent messageEvent) {

        AppLog.debug("onMessageReceived: " + messageEvent);

        // Same gate as onDataChanged: handleMessage runs only after connectClientFailed returns
        // false.
        if (!connectClientFailed(googleApiClient)) {
            handleMessage(messageEvent);

            if (messageEvent.getPath().equals("/start-activity")) {
            }
        }
    }

    protected abstract void handleMessage(MessageEvent messageEvent);

    @Override
    public void onPeerConnected(Node peer) {
        AppLog.debug("onPeerConnected: " + peer);
    }

    @Override
    public void onPeerDisconnected(Node peer) {
        AppLog.debug("onPeerDisconnected: " + peer);
    }

}
