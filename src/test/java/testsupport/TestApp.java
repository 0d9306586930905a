/*
 * Shared setup and host steps for the tests. registerAndPair, pair, locate, storeProduct and guard
 * bring the app to a registered device with paired, located and guarded children, calling the
 * backend and storing results as the app's own tasks do. show, closeScreens, home, runService and
 * nextStartedService play Android's part of starting screens and services. The screens list is the
 * one shared state: every screen from show stays in it until closeScreens, which tests must call
 * so that no timer outlives them. atLocalNoon changes the JVM's default time zone, so the zone it
 * returns has to be restored afterwards.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.almevia.pnparent.AlmeViaParentApplication;
import com.almevia.pnparent.activities.home.ParentHomeActivity;
import com.almevia.pnparent.cache.GeofenceStateCache;
import com.almevia.pnparent.guarding.StateUpdateTask;
import com.almevia.pnshared.database.PairedDevice;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.plan.PlanType;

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
import json.services.domain.ActiveProduct;
import json.services.domain.GuardingDefinition;
import json.services.param.RegisterPairResult;

/** The state the tests start from (a registered device with paired children, their positions fetched) and the host's part. */
public final class TestApp {
    /** The screens that show() started; the drawer screens run a refresh timer on its own thread until they pause. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    private TestApp() {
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
            // close takes each screen through its remaining lifecycle steps to destroyed.
            screen.close();
        }
        // Clearing keeps a later call from closing the same screens again.
        screens.clear();
    }

    /** Opens the launcher as Android does and lets the work it posts run. */
    public static ParentHomeActivity home() {
        ParentHomeActivity home = Robolectric.buildActivity(ParentHomeActivity.class).setup().get();
        // Idling runs the work the launcher posted during setup before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Types the text into the field key by key, as a keyboard does. */
    public static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            // Appending one character at a time fires the field's text watchers once per
            // character, unlike a single setText.
            field.getText().append(c);
        }
    }

    /** Registers this device and pairs the children by their codes. */
    public static void registerAndPair(AlmeViaParentApplication app, long... childIds) throws Exception {
        // The server has to be up before registering; the children are then paired in the order
        // given.
        Backend.start();
        Backend.registerDevice(app, "Parent");
        for (long childId : childIds) {
            pair(app, childId);
        }
    }

    /** Pairs the child by its code (PARENT_PAIR) and stores it as RequestPairingTask stores it. */
    public static void pair(AlmeViaParentApplication app, long childId) {
        RegisterPairResult result = Backend.pair(app, childId, null);
        PairedDevice paired = new PairedDevice();
        paired.setId(childId);
        paired.setName(result.getChild().getName());
        // valueOf throws if the operating system the backend reports is not a DeviceOS constant.
        paired.setDeviceOS(DeviceOS.valueOf(result.getChild().getOperatingSystem()));
        paired.setChild(true);
        // A new child starts with an empty set of peers.
        paired.setPeers(new HashSet<Long>());
        paired.setPushId(result.getChild().getPushId());
        PairedDeviceManager.INSTANCE.addDevice(app, paired);
    }

    /**
     * Fetches the child's position as PositionUpdateService does: StateUpdateTask -> PARENT_UPDATE (the service's
     * own timing rules are left out: their state is process-wide).
     */
    public static void locate(AlmeViaParentApplication app, long childId) {
        // The set holds only this child, so only its position is requested.
        new StateUpdateTask(app, new HashSet<Long>(Collections.singleton(childId)), ParentRequestEnum.POSITION).executeWithRetry();
    }

    /** The product stored as validation stores the server's answer: the test's own starting point behind the purchase. */
    public static void storeProduct(Context context, PlanType plan) {
        ActiveProduct product = new ActiveProduct();
        // Only the product type is set, from the plan's level, and the stored array holds this
        // single product.
        product.setProductType(plan.getLevel());
        LicensePrefs.saveProducts(context, new ActiveProduct[]{product});
    }

    /** A guarding of the child for a day, as PARENT_ADD_GUARDING answers it, stored as its task stores it. */
    public static void guard(AlmeViaParentApplication app, long childId) {
        GuardingDefinition guarding = new GuardingDefinition();
        // A fixed guarding id and a radius of 150, running from now for one day.
        guarding.setGuardingDefId(7L);
        guarding.setChild(childId);
        guarding.setParentId(LicensePrefs.getDeviceId(app));
        guarding.setRadius(150);
        guarding.setStartTime(System.currentTimeMillis());
        guarding.setEndTime(System.currentTimeMillis() + TestChildren.DAY);
        // onGuardingsChanged follows the cache update so that the app reacts to the new guardings.
        GeofenceStateCache.INSTANCE.replaceAll(app, new GuardingDefinition[]{guarding});
        app.onGuardingsChanged();
    }

    /** Waits until the app starts a service of this class and returns its intent (others started meanwhile are passed over). */
    public static Intent nextStartedService(Application app, Class<?> type) throws Exception {
        // A one-element array lets the lambda hand the found intent out.
        Intent[] started = new Intent[1];
        Async.waitUntil(() -> {
            // Each poll drains the queue, dropping intents of other classes; they are lost to
            // later callers.
            while ((started[0] = shadowOf(app).getNextStartedService()) != null) {
                if (started[0].getComponent().getClassName().equals(type.getName())) {
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    /**
     * Makes it local noon now (a default time zone with that offset), so that the seed's fixes, up to
     * 45 minutes back, lie on one day whenever a test runs; returns the zone to restore.
     */
    public static TimeZone atLocalNoon() {
        TimeZone before = TimeZone.getDefault();
        // Minutes since UTC midnight: at 09:30 UTC this is 570, and the offset becomes (720 - 570)
        // = 150 minutes, so local time reads 12:00; at 18:00 UTC it is 1080, giving -360 minutes.
        long minutesToday = System.currentTimeMillis() / 60000 % (24 * 60);
        // A SimpleTimeZone built from an offset alone has no daylight-saving rules, so the offset
        // holds all day.
        TimeZone.setDefault(new SimpleTimeZone((int) (12 * 60 - minutesToday) * 60000, "noon"));
        return before;
    }

    /** Whether a shown view under root displays this text. */
    public static boolean showsText(View root, String text) {
        // A view that is not shown never matches, and the whole text must equal the given one.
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
        // The unchecked cast holds only if the intent names an IntentService subclass.
        Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
        // startCommand hands the intent to the service, which handles it off the main thread and
        // stops itself when done; the next line waits for that stop.
        final IntentService service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        Async.waitUntil(() -> shadowOf(service).isStoppedBySelf());
    }
}
