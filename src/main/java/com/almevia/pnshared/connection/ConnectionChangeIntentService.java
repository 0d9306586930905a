package com.almevia.pnshared.connection;

import android.app.IntentService;
import android.content.Intent;

import com.almevia.pnparent.NotificationHelper;
import com.almevia.pnparent.AlmeViaParentApplication;

/**
 * Runs on the IntentService worker thread. It rechecks connectivity rather than reading the
 * intent. The application must be a AlmeViaParentApplication or the cast throws.
 */
public class ConnectionChangeIntentService extends IntentService {

	public ConnectionChangeIntentService() {
		super("ConnectionChangeIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		AlmeViaParentApplication application = (AlmeViaParentApplication) getApplication();

		NotificationHelper helper = new NotificationHelper(application);
		helper.showInternetNotification(ConnectionChangeReceiver.isConnected(this));


	}
}
