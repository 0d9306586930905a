/*
 * Handles the location client's connection events for CurrentLocationProvider. On connect it
 * either requests high-accuracy location updates, if the provider still has a listener, or
 * deactivates the provider. Suspensions are only reported to analytics.
 */
package com.almevia.pnparent.map;

import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import app.log.AppLog;
import com.almevia.pnshared.tracker.AnalyticsHelper;

class LocationConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

	private final Application application;
	private final GoogleApiClient apiClient;
	private final CurrentLocationProvider locationProvider;

	public LocationConnectionCallbacks(Application application, GoogleApiClient apiClient, CurrentLocationProvider locationProvider) {
		super();
		this.application = application;
		this.apiClient = apiClient;
		this.locationProvider = locationProvider;
	}

	@Override
	public void onConnected(Bundle bundle) {
		AppLog.log("Connected");
		// The provider may have been deactivated while the connection was pending. In that case
		// deactivate removes updates and disconnects instead of requesting them.
		if (this.locationProvider.isActive()) {
			LocationRequest lo = LocationRequest.create();
			// Asks for an update about every 2000 ms, and accepts them as often as every 1000 ms.
			lo.setInterval( 2000);
			lo.setFastestInterval( 1000);
			lo.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

			LocationServices.FusedLocationApi.requestLocationUpdates(this.apiClient, lo, this.locationProvider);
			AppLog.log("Updates bestellt!");
		} else {
			this.locationProvider.deactivate();
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		AnalyticsHelper.sendConnectionSuspended(application, "CurrentLocationProvider", cause);
	}

}
