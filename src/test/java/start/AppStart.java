/*
 * Runs the whole app as a polling loop over a stack of screens, with the launcher at the bottom.
 * Each pass idles the main looper and prints the front screen's description when it has changed.
 * It then builds every activity and service the app has asked for and pops finished screens,
 * handing their results down. The loop ends when the stack is empty or the time limit passes. The
 * screens deque is the only state the loop's helpers share, and its order follows Android's back
 * stack.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almevia.pnparent.activities.home.ParentHomeActivity;
import com.almevia.pnshared.gcm2.GcmIntentService;
import com.almevia.pnshared.gcm2.GcmRegisterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import testsupport.Backend;

/**
 * The start, not a test (the test command does not run it): the app under Robolectric as a phone
 * runs it on a fresh install, with the backend stand-in running and the app's backend host set to
 * this machine. It does the host's part only: it opens the launcher, starts the screens and
 * services that the app asks Android for, hands results back, plays GCM's part for the test push
 * that the backend would send, and prints what each screen shows as it changes, until the app
 * stops or -Dstart.seconds (60) pass.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** A started screen and the intent that started it, for handing its result back. */
	private static class Screen {
		/**
		 * The controller is the built screen; the intent is kept because receiveResult needs the
		 * one that started it.
		 */
		final ActivityController<? extends Activity> controller;
		final Intent intent;

		Screen(ActivityController<? extends Activity> controller, Intent intent) {
			this.controller = controller;
			this.intent = intent;
		}
	}

	/**
	 * The head of the deque is the screen in front: push covers it, pop returns to the one below.
	 */
	private final Deque<Screen> screens = new ArrayDeque<>();
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void run() throws Exception {
		Backend.start();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, ParentHomeActivity.class);
		screens.push(new Screen(Robolectric.buildActivity(ParentHomeActivity.class, launcher).setup(), launcher));

		// start.seconds is read as a long system property in seconds, so -Dstart.seconds=10 gives
		// 10000 ms, and without it 60 s.
		long end = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 60);
		// Starts empty, so the first description is always printed.
		String shown = "";
		while (!screens.isEmpty() && System.currentTimeMillis() < end) {
			// Idling first runs what the app posted to the main looper, so the screen is read
			// after those updates.
			shadowOf(Looper.getMainLooper()).idle();
			String now = describe(screens.peek().controller.get());
			if (!now.equals(shown)) {
				System.out.println(now);
				shown = now;
			}
			// closeFinishedScreens pops only from the top, so a finished screen under a live one
			// waits until everything above it has closed.
			startRequestedComponents();
			closeFinishedScreens();
			// The 50 ms pause lets the app's background threads make progress between passes.
			Thread.sleep(50);
		}
		System.out.println(screens.isEmpty() ? "== the app stopped" : "== time is up");
	}

	/** Android's part: starts the screens and services that the app asked for. */
	private void startRequestedComponents() throws Exception {
		Intent next;
		// Several requests in one pass stack in the order they were made, the last in front.
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			// asSubclass throws a ClassCastException if the class named in the intent is not an
			// Activity.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			screens.push(new Screen(Robolectric.buildActivity(type, next).setup(), next));
		}
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> type = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
			// Every service gets start id 1 and is never destroyed here.
			Robolectric.buildService(type, next).create().startCommand(0, 1);
			if (type == GcmRegisterService.class) {
				// The backend sends the test push to the new registration; GCM delivers it.
				Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("isTestPush", "true");
				Robolectric.buildService(GcmIntentService.class, push).create().startCommand(0, 1);
			}
		}
	}

	/** Closes finished screens and hands each one's result to the screen below it. */
	private void closeFinishedScreens() {
		// Loops so that a chain of finished screens closes within one pass.
		while (!screens.isEmpty() && screens.peek().controller.get().isFinishing()) {
			Screen closed = screens.pop();
			// The activity is kept in a local before its controller is torn down, so its result is
			// read below.
			Activity activity = closed.controller.get();
			closed.controller.pause().stop().destroy();
			if (!screens.isEmpty()) {
				Activity caller = screens.peek().controller.get();
				// The screen below receives the closed screen's own starting intent, result code
				// and result intent, and is then resumed as the new front.
				shadowOf(caller).receiveResult(closed.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
				screens.peek().controller.resume();
			}
		}
	}

	/** The screen's name and the texts it shows, with its dialog, the last toast and the notifications. */
	private String describe(Activity activity) {
		List<String> texts = new ArrayList<>();
		collectTexts(activity.getWindow().getDecorView(), texts);
		// Texts follow a depth-first walk of the view tree, so a change in content or order yields
		// a new description.
		StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + ": " + texts);
		// The latest dialog may already be dismissed, hence the isShowing check.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			List<String> dialogTexts = new ArrayList<>();
			collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
			out.append("\n   dialog: ").append(dialogTexts);
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			out.append("\n   toast: ").append(ShadowToast.getTextOfLatestToast());
		}
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every notification posted so far is listed on each pass, not only new ones.
		for (Notification notification : shadowOf(notifications).getAllNotifications()) {
			out.append("\n   notification: ").append(notification.extras.getCharSequence(Notification.EXTRA_TITLE))
					.append(" - ").append(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		return out.toString();
	}

	/**
	 * Collects non-empty texts depth-first; a view that is not shown hides its whole subtree, and
	 * an empty TextView adds nothing.
	 */
	private static void collectTexts(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
