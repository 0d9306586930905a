/*
 * Acts as a Google Maps LocationSource fed by the fused location API through a GoogleApiClient.
 * activate stores the map's listener and reconnects the client. LocationConnectionCallbacks then
 * requests updates if a listener is still set. Each update is forwarded to that listener.
 * deactivate clears the listener and, if the client is connected, removes updates and lets
 * RemoveUpdatesCallback disconnect the client.
 */
package com.almevia.pnparent.map;

import android.app.Application;
import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.LocationSource.OnLocationChangedListener;
import app.log.AppLog;

public class CurrentLocationProvider implements LocationListener, LocationSource {

	private final Application application;
	private GoogleApiClient apiClient;
	private OnLocationChangedListener listener;

	public CurrentLocationProvider(Application application) {
		super();
		this.application = application;

		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(application);
		builder.addApi(LocationServices.API);
		builder.addOnConnectionFailedListener(new LocationConnectionFailedListener(application));
		this.apiClient = builder.build();

		// The callbacks get this provider so that, on connect, they can check isActive and either
		// request updates or deactivate.
		LocationConnectionCallbacks cb = new LocationConnectionCallbacks(this.application, this.apiClient, this);
		this.apiClient.registerConnectionCallbacks(cb);
	}

	private synchronized void reconnect() {
		this.apiClient.reconnect();
	}

	/**
	 * A set listener is the only marker of being active. Package-private so the connection
	 * callbacks can read it.
	 */
	final boolean isActive() {
		return listener != null;
	}

	@Override
	public synchronized void activate(OnLocationChangedListener listener) {
		AppLog.log("Activate");
		this.listener = listener;
		// Reconnecting on every activate triggers onConnected even when the client was already
		// connected.
		reconnect();
	}

	@Override
	public synchronized void deactivate() {
		AppLog.log("Deactivate");
		this.listener = null;

		// Updates can be removed only on a connected client. If it is not connected, clearing the
		// listener is enough, since onConnected deactivates when no listener is set.
		if (this.apiClient.isConnected()) {
			PendingResult<Status> removeLocationUpdates = LocationServices.FusedLocationApi.removeLocationUpdates(this.apiClient, this);
			removeLocationUpdates.setResultCallback(new RemoveUpdatesCallback(this.apiClient));
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		AppLog.log("Update, ACC=" + location.getAccuracy());
		if (this.listener != null) {
			this.listener.onLocationChanged(location);
		} else {
			AppLog.log("Update, BUG!!!!!");
			deactivate();
		}
	}

}
