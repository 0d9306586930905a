/*
 * Listens for connectivity broadcasts and reduces each one to ONLINE or OFFLINE. It starts
 * ConnectionChangeIntentService only when that state differs from the previous one. The last state
 * lives in a static AtomicInteger, so every receiver instance in the process shares it.
 * setReceiverEnabled switches the receiver component on or off without killing the app.
 */
package com.almevia.pnshared.connection;

import app.log.AppLog;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	private static final int ONLINE = 1;
	private static final int OFFLINE = 0;

	/**
	 * Starts at -1, which matches neither state, so the first broadcast after process start always
	 * counts as a change and starts the service.
	 */
	private static final AtomicInteger connectionState = new AtomicInteger(-1);

	/**
	 * A compare-and-set loop that swaps in the new state and returns the one it replaced, like
	 * getAndSet.
	 */
	private int exchangeState(int newConnectionState) {
		int oldConnectionState = connectionState.get();
		while (!connectionState.compareAndSet(oldConnectionState, newConnectionState)) {
			oldConnectionState = connectionState.get();
		}
		return oldConnectionState;
	}

	private void onConnectionState(Context context, int newConnectionState) {

		int oldConnectionState = exchangeState(newConnectionState);

		AppLog.debug("Setze " + newConnectionState);

		if (newConnectionState != oldConnectionState) {

			AppLog.debug("Internet=" + newConnectionState);
			Intent intent = new Intent(context, ConnectionChangeIntentService.class);
			context.startService(intent);
		}
	}

	/**
	 * Diesen Receiver im PackageManager aktivieren oder deaktivieren
	 */
	public static void setReceiverEnabled(Context context, boolean enabled) {
		ComponentName cn = new ComponentName(context, ConnectionChangeReceiver.class);
		PackageManager pm = context.getPackageManager();

		int newState = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
		pm.setComponentEnabledSetting(cn, newState, PackageManager.DONT_KILL_APP);
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectionManager.getActiveNetworkInfo();
		// Having no active network yields false.
		return info != null && info.isConnected();
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		boolean connected = isConnected(context);
		int connectionState = connected ? ONLINE : OFFLINE;

		onConnectionState(context, connectionState);
	}
}
