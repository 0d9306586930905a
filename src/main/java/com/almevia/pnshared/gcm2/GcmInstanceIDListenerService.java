/*
 * Handles a refresh of the instance-ID token by resetting the GCM state in ValidationIntentService
 * and then starting that service again.
 */
package com.almevia.pnshared.gcm2;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.almevia.pnshared.startup.ValidationIntentService;

/**
 * Handle instance id refresh.
 * 
 */
public class GcmInstanceIDListenerService extends InstanceIDListenerService {

	@Override
	public void onTokenRefresh() {
		// The reset runs before startService, so the service starts from the reset state.
		ValidationIntentService.resetGcm(GcmInstanceIDListenerService.this);
		startService(new Intent(GcmInstanceIDListenerService.this, ValidationIntentService.class));
	}
}
