/*
 * Reverse-geocodes one position per intent on the IntentService worker thread and caches the
 * result in AddressCache under the child id. The Geocoder is asked for a single match, and its
 * address lines are joined with commas. A failed or empty lookup stores an empty address instead.
 * Afterwards an AddressLookupFinishedEvent is posted on the main thread so subscribers can read
 * the cache again.
 */
package com.almevia.pnparent.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;

import com.almevia.pnshared.event.AddressLookupFinishedEvent;
import com.almevia.pnshared.event.BusProvider;

import java.util.List;
import java.util.Locale;

import app.log.AppLog;

public class AdressUpdateService extends IntentService {
	public AdressUpdateService() {
		super("AdressUpdateService");
	}

	private void postAddressUpdate() {
		// A Handler on the main looper moves the bus post off the worker thread.
		Handler h = new Handler(getMainLooper());
		h.post(new Runnable() {
			@Override
			public void run() {
				BusProvider.getInstance().post(new AddressLookupFinishedEvent());
			}
		});
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		long childId = intent.getLongExtra("CHILD_ID", 0);
		double lat = intent.getDoubleExtra("LAT", 0);
		double lng = intent.getDoubleExtra("LNG", 0);
		double accuracy = intent.getDoubleExtra("ACC", 0);
		// Missing extras default to 0, so a zero latitude, longitude or accuracy skips both the
		// lookup and the event.
		if (lat != 0 && lng != 0 && accuracy != 0) {
			Geocoder geoCoder = new Geocoder(this, Locale.getDefault());
			List<Address> adresse = null;
			try {
				adresse = geoCoder.getFromLocation(lat, lng, 1);
			} catch (Exception g) {
				AddressCache.INSTANCE.store(childId, lat, lng, null);
			}
			if (adresse != null && adresse.size() != 0) {
				Address firstAdresse = adresse.get(0);
				StringBuilder addressBuilder = new StringBuilder();
				// getMaxAddressLineIndex() returns the largest index, not the line count
				for (int i = 0; i <= firstAdresse.getMaxAddressLineIndex(); i++) {
					// The separator goes only between lines, so "Main St 1" and "Town" become
					// "Main St 1, Town".
					if (addressBuilder.length() > 0) {
						addressBuilder.append(", ");
					}
					addressBuilder.append(firstAdresse.getAddressLine(i));
				}
				String address = addressBuilder.toString().trim();
				AppLog.debug("Adresse: " + address);
				AddressCache.INSTANCE.store(childId, lat, lng, address);
			} else {
				AddressCache.INSTANCE.store(childId, lat, lng, null);
			}
			postAddressUpdate();
		}
	}
}
