/*
 * Starts TimeZoneChangedIntentService on every broadcast it receives, building the Intent with the
 * application context.
 */
package com.almevia.pnparent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almevia.pnparent.services.TimeZoneChangedIntentService;

public class TimeZoneChangedReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		context.startService(new Intent(context.getApplicationContext(), TimeZoneChangedIntentService.class));
	}
}
