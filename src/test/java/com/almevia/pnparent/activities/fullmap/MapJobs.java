package com.almevia.pnparent.activities.fullmap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almevia.pnparent.AlmeViaParentApplication;
import com.almevia.pnparent.guarding.StateUpdateTask;
import com.almevia.pnshared.database.PairedDevice;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.helpers.ServerEndpoint;
import com.almevia.pnshared.request.HttpRequest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import json.domain.enums.DeviceOS;
import json.domain.enums.ParentRequestEnum;
import json.services.param.RegisterPairParam;
import json.services.param.RegisterPairResult;
import testsupport.Async;
import testsupport.Backend;

/** The state the map jobs start from: a registered device with a paired child whose position is fetched. */
public final class MapJobs {
    /** The screens that show() started; the drawer screens run a refresh timer on its own thread until they pause. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    private MapJobs() {
    }

    /** Starts the screen as Android does (created, started, resumed); closeScreens() ends it. */
    public static <T extends Activity> ActivityController<T> show(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    /** Ends the screens that show() started, so that no timer of theirs ticks into a later test. */
    public static void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.close();
        }
        screens.clear();
    }

    /** Registers this device and pairs the children by their codes: PARENT_PAIR, stored as RequestPairingTask stores it. */
    public static void registerAndPair(AlmeViaParentApplication app, long... childIds) throws Exception {
        Backend.start();
        Backend.registerDevice(app, "Parent");
        for (long childId : childIds) {
            pair(app, childId);
        }
    }

    private static void pair(AlmeViaParentApplication app, long childId) {
        RegisterPairParam param = new RegisterPairParam();
        param.setParentId(LicensePrefs.getDeviceId(app));
        param.setChildId(childId);
        param.setTicket(LicensePrefs.getTicket(app));
        RegisterPairResult result = (RegisterPairResult) new HttpRequest(app, RegisterPairResult.class,
                ServerEndpoint.PARENT_PAIR, false, param, null).execute(app).getResult();
        PairedDevice paired = new PairedDevice();
        paired.setId(childId);
        paired.setName(result.getChild().getName());
        paired.setDeviceOS(DeviceOS.valueOf(result.getChild().getOperatingSystem()));
        paired.setChild(true);
        paired.setPeers(new HashSet<Long>());
        paired.setPushId(result.getChild().getPushId());
        PairedDeviceManager.INSTANCE.addDevice(app, paired);
    }

    /**
     * Fetches the child's position as PositionUpdateService does: StateUpdateTask -> PARENT_UPDATE (the service's
     * own timing rules are left out: their state is process-wide).
     */
    public static void locate(AlmeViaParentApplication app, long childId) {
        new StateUpdateTask(app, new HashSet<Long>(Collections.singleton(childId)), ParentRequestEnum.POSITION).executeWithRetry();
    }

    /** The next service intent that the app started for the given component (others started meanwhile are passed over). */
    public static Intent nextStartedService(Application app, Class<?> type) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    /**
     * Makes it local noon now (a default time zone with that offset), so that the seed's fixes, up to
     * 45 minutes back, lie on one day whenever a test runs; returns the zone to restore.
     */
    public static TimeZone atLocalNoon() {
        TimeZone before = TimeZone.getDefault();
        long minutesToday = System.currentTimeMillis() / 60000 % (24 * 60);
        TimeZone.setDefault(new SimpleTimeZone((int) (12 * 60 - minutesToday) * 60000, "noon"));
        return before;
    }

    /** Whether a shown view under root displays this text. */
    public static boolean showsText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (showsText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs a started IntentService as Android would and waits until it has handled its intent. */
    @SuppressWarnings("unchecked")
    public static void runService(Intent intent) throws Exception {
        Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
        final IntentService service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        Async.waitUntil(() -> shadowOf(service).isStoppedBySelf());
    }
}
