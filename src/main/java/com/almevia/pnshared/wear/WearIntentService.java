/*
 * IntentService base that builds a Wearable GoogleApiClient in onCreate, starts an asynchronous
 * connect, and disconnects it in onDestroy. Each intent runs on the service's worker thread, where
 * the blocking connectClientFailed check may run. The intent reaches processIntent only when that
 * check reports no failure.
 */
package com.almevia.pnshared.wear;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

/**
 * IntentService that connects a Wearable GoogleApiClient before handing each intent to the subclass.
 * <p/>
 * The GoogleApiClient will disconnect in onDestroy().
 */
public abstract class WearIntentService extends android.app.IntentService {

    private GoogleApiClient googleApiClient;

    public WearIntentService(String name) {
        super(name);
    }

    /**
     * Returns null before onCreate has run; after that, subclasses can reach the client through it
     * inside processIntent.
     */
    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    protected abstract void processIntent(Intent intent);

    @Override
    public void onCreate() {
        super.onCreate();
        googleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
        googleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        // onHandleIntent is final, so every intent passes this check; an intent whose connect
        // fails is dropped without calling processIntent.
        if (!AbstractWearableListenerService.connectClientFailed(getGoogleApiClient())) {
            processIntent(intent);
        }
    }
}
