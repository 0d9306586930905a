/*
 * Builds push payloads and hands them straight to GcmIntentService, as GCM would deliver them, and
 * lets tests read the notification the app posted. payload and alarm make the Bundle data;
 * deviceState and enteredSchool build beans for payload to serialise. push sends the bundle with
 * the registrar's sender id. launch runs the cache-loading service that the application's start
 * requested, so it must follow that start.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.almevia.pnparent.services.TimeZoneChangedIntentService;
import com.almevia.pnshared.gcm2.GcmIntentService;
import com.almevia.pnshared.gcm2.GcmRegistrar;
import com.almevia.pnshared.helpers.JsonMapper;

import org.robolectric.Robolectric;

import json.services.domain.LatLngGeoTransition;
import json.services.domain.LatLngGeoTransitionSet;
import json.services.param.DeviceStatePush;

/** GCM's part (the backend cannot push) and what the app posts for a push. */
public final class Pushes {
    private Pushes() {
    }

    /** Runs the cache loading that the application started at launch, as Android would. */
    public static void launch(Application app) throws Exception {
        // nextStartedService waits for this service's intent and drops the others; runService then
        // waits until the service stops itself.
        TestApp.runService(TestApp.nextStartedService(app, TimeZoneChangedIntentService.class));
    }

    /** Delivers a push to the app's GcmIntentService as GCM does. */
    public static void push(Bundle data) {
        // from is set first and the data extras are added over it, so a bundle that carries from
        // replaces it.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", GcmRegistrar.getSenderId());
        Robolectric.buildService(GcmIntentService.class, intent.putExtras(data)).create().startCommand(0, 1);
    }

    public static Bundle payload(String key, Object bean) throws Exception {
        Bundle data = new Bundle();
        // The bean is written as JSON with the app's own mapper under the caller's key, so the app
        // parses it as it parses a received push.
        data.putString(key, JsonMapper.getMapper().writeValueAsString(bean));
        return data;
    }

    public static Bundle alarm(String alarmType, long childId, String message) {
        Bundle data = new Bundle();
        data.putString("alarmType", alarmType);
        // Every value is put as a string, the child id too.
        data.putString("childId", String.valueOf(childId));
        data.putString("localizedMessage", message);
        return data;
    }

    public static DeviceStatePush deviceState(long childId, int type, long time) {
        DeviceStatePush state = new DeviceStatePush();
        state.setChildId(childId);
        state.setType(type);
        state.setTime(time);
        // Title and message are fixed whatever type is given.
        state.setTitle("GPS off");
        state.setMessage("GPS switched off");
        return state;
    }

    /** The child, at its seeded position, entered the zone "School" (600 m around that position). */
    public static LatLngGeoTransitionSet enteredSchool(long childId, long time) {
        LatLngGeoTransition transition = new LatLngGeoTransition();
        transition.setChildId(childId);
        transition.setTime(time);
        transition.setGeofenceName("School");
        transition.setTransition(1);
        transition.setPosLat(52.5145);
        transition.setPosLng(13.3501);
        transition.setPosAcc(8);
        // Position and zone centre are the same point, so the child sits at the centre of the 600
        // m circle.
        transition.setGeofenceLat(52.5145);
        transition.setGeofenceLng(13.3501);
        transition.setGeofenceRadius(600);
        LatLngGeoTransitionSet transitions = new LatLngGeoTransitionSet();
        // One transition and one message, at matching array indexes.
        transitions.setList(new LatLngGeoTransition[]{transition});
        transitions.setMessages(new String[]{"Arrived at School"});
        return transitions;
    }

    /** The notification the app posts under this tag. */
    public static Notification posted(Context context, String tag) {
        // Looks up id 0 under the tag, so only a notification posted with that id is found.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(tag, 0);
    }
}
