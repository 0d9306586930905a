/*
 * Disconnects the location client once the request to remove location updates completes, whatever
 * status it returns.
 */
package com.almevia.pnparent.map;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

class RemoveUpdatesCallback implements ResultCallback {

	private final GoogleApiClient apiClient;

	@SuppressWarnings("deprecation")
	RemoveUpdatesCallback(GoogleApiClient apiClient) {
		super();
		this.apiClient = apiClient;
	}

	@SuppressWarnings("unused")
	public void disconnectOnResult(Status status) {
		this.apiClient.disconnect();
	}

	@Override
	public void onResult(Result result) {
		// Assumes the result is a Status, which is the result type of the removeLocationUpdates
		// call this is attached to.
		disconnectOnResult((Status) result);
	}

}
