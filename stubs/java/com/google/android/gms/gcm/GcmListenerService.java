// Stand-in for the Google Play services GcmListenerService: the Service base class the app's push
// receiver extends. Nothing connects it to Google's servers; a message intent started on it
// (action com.google.android.c2dm.intent.RECEIVE, the message as extras) is handed to its methods.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public void onMessageReceived(String from, Bundle data) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, String error) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // These callbacks run on the main thread, inside onStartCommand; Play services'
        // GcmListenerService calls them on a background thread.
        if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
            Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            String type = extras.getString("message_type");
            String msgId = extras.getString("google.message_id");
            if ("deleted_messages".equals(type)) {
                onDeletedMessages();
            } else if ("send_event".equals(type)) {
                onMessageSent(msgId);
            } else if ("send_error".equals(type)) {
                onSendError(msgId, extras.getString("error"));
            } else {
                String from = extras.getString("from");
                extras.remove("from");
                extras.remove("message_type");
                onMessageReceived(from, extras);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
