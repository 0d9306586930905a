// Stand-in for the Google Play services GoogleApiClient: there is no Play services app to bind to,
// so a connection always succeeds; connect() reports onConnected on the main thread and
// blockingConnect() returns a success ConnectionResult.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** Every stand-in API is always there, and a stand-in connection never fails. */
    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context);
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;
    private boolean connecting;

    GoogleApiClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The application context the client was built with (the stand-in APIs use it). */
    public Context getContext() {
        return context;
    }

    /**
     * A callback added while already connected is only stored and hears of the next connection;
     * Play services' client calls its onConnected at once.
     */
    public synchronized void registerConnectionCallbacks(ConnectionCallbacks callback) {
        callbacks.add(callback);
    }

    public synchronized void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                finishConnect();
            }
        });
    }

    /**
     * The timeout is ignored and this returns at once; it may also run on the main thread, where
     * Play services' client throws IllegalStateException.
     */
    public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
        synchronized (this) {
            if (!connected) {
                connected = true;
                connecting = false;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyConnected();
                    }
                });
            }
        }
        return new ConnectionResult(ConnectionResult.SUCCESS);
    }

    public synchronized void disconnect() {
        connected = false;
        connecting = false;
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized boolean isConnecting() {
        return connecting;
    }

    private void finishConnect() {
        synchronized (this) {
            if (!connecting) {
                return; // disconnected or connected by blockingConnect meanwhile
            }
            connecting = false;
            connected = true;
        }
        notifyConnected();
    }

    private void notifyConnected() {
        List<ConnectionCallbacks> current;
        synchronized (this) {
            if (!connected) {
                return;
            }
            current = new ArrayList<ConnectionCallbacks>(callbacks);
        }
        for (ConnectionCallbacks callback : current) {
            callback.onConnected(null);
        }
    }
}
