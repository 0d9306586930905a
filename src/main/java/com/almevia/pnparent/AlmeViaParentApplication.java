/*
 * Receives push bundles and routes each one to one handler, chosen by which key carries a
 * non-blank value. The handlers update the child caches and show notifications. JSON parse
 * failures for device state and geofence transitions are reported to analytics as non-fatal, and
 * that push is dropped. Bus events are always posted through the main looper. onCreate sets up all
 * caches, then the time zone receiver and service.
 */
package com.almevia.pnparent;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.medicgeo.app.R;
import com.almevia.pnparent.alarm.AlarmData;
import com.almevia.pnparent.cache.CacheRegistry;
import com.almevia.pnparent.cache.ChildGeofenceCache;
import com.almevia.pnparent.cache.ChildHistoryCache;
import com.almevia.pnparent.cache.DeviceStateHistory;
import com.almevia.pnparent.cache.GeofenceStateCache;
import com.almevia.pnparent.cache.GeofenceUpdate;
import com.almevia.pnparent.cache.LocationCache;
import com.almevia.pnparent.cache.LocationCacheEntry;
import com.almevia.pnparent.services.TimeZoneChangedIntentService;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.event.BusProvider;
import com.almevia.pnshared.event.LocationStoreUpdatedEvent;
import com.almevia.pnshared.event.SubscriptionAction;
import com.almevia.pnshared.event.SubscriptionEvent;
import com.almevia.pnshared.helpers.JsonMapper;
import com.almevia.pnshared.tracker.AnalyticsHelper;

import java.io.IOException;

import json.domain.enums.AlarmType;
import json.domain.enums.ChildMessageType;
import json.services.domain.ChildDeviceData;
import json.services.domain.LatLngGeoTransitionSet;
import json.services.param.DeviceStatePush;

import app.log.AppLog;

public class AlmeViaParentApplication extends AbstractAlmeViaApplication
{
	public AlmeViaParentApplication()
	{
		super();
		
		AppLog.log("Construct");
	}
	
	/**
	 * An unrecognized alarm type or a non-numeric childId drops the alarm without any
	 * notification. An unrecognized child message type shows the alarm without it.
	 */
	private void handleAlarm(Bundle bundle, String alarmTypeString)
	{
		String localizedMessage = bundle.getString("localizedMessage");
		String childIdString = bundle.getString("childId");
		String customMessage = bundle.getString("childMessageType");
		
		AlarmType alarmType = null;
		
		try
		{
			// The untrimmed string is used, so surrounding spaces make the type unrecognized. Any
			// exception, including one for a null string, leaves alarmType null.
			alarmType = AlarmType.valueOf(alarmTypeString);
		}
		catch(Exception ex)
		{}
		
		Long childId = null;
		
		try
		{
			// A missing childId throws NumberFormatException here as well, so it is dropped like
			// non-numeric text.
			childId = Long.parseLong(childIdString);
		}
		catch(NumberFormatException nfex) {}
		
		
		if(alarmType != null && childId != null)
		{
			// For a deleted area, the child is removed from the state cache, the guarding
			// notifications are rebuilt and a Remove subscription event is posted. The alarm
			// notification is still shown afterwards.
			if(alarmType == AlarmType.GUARDING_AREA_DELETED)
			{
				GeofenceStateCache.INSTANCE.removeById(AlmeViaParentApplication.this, childId);
				refreshState();
				
				postEvent(new SubscriptionEvent(SubscriptionAction.Remove));
			}
			
			ChildMessageType childMessage = null;
			
			// A missing or blank message type leaves childMessage null rather than attempting a
			// parse.
			if(customMessage != null && customMessage.trim().length() > 0)
			{
				try
				{
					childMessage = ChildMessageType.valueOf(customMessage.trim());
				}
				catch(IllegalArgumentException ex)
				{}
			}
			
			AlarmData alarmData = new AlarmData(localizedMessage, alarmType, childMessage);
			
			// Builds the sound URI from this package name and the raw alarm resource id.
			Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.alarm_standard);
			
			new NotificationHelper(this).showAlarmNotification(alarmData, soundUri, childId);
		}
	}
	
	/**
	 * Each call makes a new Handler on the main looper, so bus subscribers run on the main thread
	 * whatever thread the push arrives on.
	 */
	private void  postEvent(final Object event)
	{
		Handler mainLoopHandler = new Handler(getMainLooper());
		
		mainLoopHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				BusProvider.getInstance().post(event);
			}
		});
	}
	
	private void handleDeviceState(String deviceStatePushString)
	{
		DeviceStatePush deviceStatePush = null;
		
		try
		{
			deviceStatePush = JsonMapper.getMapper().readValue(deviceStatePushString, DeviceStatePush.class);
		}
		catch(IOException ioex)
		{
			AnalyticsHelper.sendExceptionWithFatal(this, ioex, false);
			
			return;
		}
		
		// A null result is dropped without a report, unlike a parse error.
		if(deviceStatePush == null)
			return;
		
		DeviceStateHistory deviceStateHistory =  new DeviceStateHistory(deviceStatePush);
		
		// The history entry is stored before the notification is shown.
		ChildHistoryCache.INSTANCE.addChange(AlmeViaParentApplication.this, deviceStateHistory);
		
		new NotificationHelper(this).showDeviceNotification(deviceStatePush);
	}
	
	private void handleGeofenceTransition(String geofenceTransitionsString)
	{
		LatLngGeoTransitionSet latLngGeoTransitionSet = null;
		
		try
		{
			latLngGeoTransitionSet = JsonMapper.getMapper().readValue(geofenceTransitionsString, LatLngGeoTransitionSet.class);
		}
		catch(IOException ioex)
		{
			AnalyticsHelper.sendExceptionWithFatal(this, ioex, false);
			
			return;
		}
		
		GeofenceUpdate geofenceUpdate = ChildGeofenceCache.INSTANCE.storeTransitions(this,
				 latLngGeoTransitionSet.getList(), latLngGeoTransitionSet.getMessages());
		
		// A null update from the cache means no zone notification is shown.
		if(geofenceUpdate != null)
			new NotificationHelper(this).showZoneNotification(geofenceUpdate.getHistory(), geofenceUpdate.getLabel());
	}
	
	private void handleChildData(String childDeviceDataString)
	{
		ChildDeviceData childDeviceData = LocationCacheEntry.fromJson(childDeviceDataString);
		
		LocationCache.INSTANCE.updateLocation(childDeviceData, AlmeViaParentApplication.this);
		
		// The event is posted after the cache update, so listeners that read the cache see the new
		// location.
		postEvent(new LocationStoreUpdatedEvent());
	}
	
	@Override
	public void refreshState()
	{
		// Rebuilds the guarding notifications from the sorted geofence state.
		new NotificationHelper(this).showGuardingNotifications(GeofenceStateCache.INSTANCE.getSorted());
	}
	
	@Override
	public void handlePush(Bundle bundle)
	{
		String childDeviceDataString = bundle.getString("childdevicedata");
		String alarmTypeString = bundle.getString("alarmType");
		String geofenceTransitionsString = bundle.getString("geofenceTransition");
		String deviceStatePushString = bundle.getString("deviceState");
		
		// Checked in a fixed order, and the first non-blank key wins. A bundle carrying child data
		// and an alarm only updates the location.
		if(childDeviceDataString != null && !childDeviceDataString.trim().equals(""))
			handleChildData(childDeviceDataString);
		else if(alarmTypeString != null && !alarmTypeString.trim().equals(""))
			handleAlarm(bundle, alarmTypeString);
		else if(geofenceTransitionsString != null && !geofenceTransitionsString.trim().equals(""))
			handleGeofenceTransition(geofenceTransitionsString);
		else if(deviceStatePushString != null && !deviceStatePushString.trim().equals(""))
			handleDeviceState(deviceStatePushString);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		AppLog.log("Init Parent");
		
		CacheRegistry.initAll(this);
		
		// The receiver starts the service on every time zone change, and startService also runs it
		// once at startup.
		registerReceiver(new TimeZoneChangedReceiver(), new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
		startService(new Intent(this, TimeZoneChangedIntentService.class));
		
	}

	@Override
	public void onTerminate()
	{
		// Logged before super.onTerminate runs.
		AppLog.log("Terminate");
		
		super.onTerminate();
	}
}
