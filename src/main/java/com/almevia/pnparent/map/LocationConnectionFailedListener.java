/*
 * Reports failed location client connections to analytics, tagged with the CurrentLocationProvider
 * name. It takes no other action.
 */
package com.almevia.pnparent.map;

import android.app.Application;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.almevia.pnshared.tracker.AnalyticsHelper;

class LocationConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {

	private final Application application;

	public LocationConnectionFailedListener(Application application) {
		this.application = application;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		AnalyticsHelper.sendConnectionFailed(application, "CurrentLocationProvider", result);
	}

}
