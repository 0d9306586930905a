/*
 * Calls CacheRegistry.loadAll with this service as context for every intent received, ignoring the
 * intent's contents.
 */
package com.almevia.pnparent.services;

import android.app.IntentService;
import android.content.Intent;

import com.almevia.pnparent.cache.CacheRegistry;

public class TimeZoneChangedIntentService extends IntentService {
	public TimeZoneChangedIntentService() {
		super("TimeZoneChangedIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		CacheRegistry.loadAll(this);
	}

}
