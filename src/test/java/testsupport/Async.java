/*
 * Polls a condition on the test thread, idling the main looper before each try so that results
 * posted by background threads get handled; it gives up with an AssertionError after 20 seconds.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Lets the app's background work (AsyncTasks, HTTP requests) and the main looper run until a condition holds. */
public final class Async {
	private Async() {
	}

	/**
	 * A condition that throws ends the wait with that exception.
	 */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The 20 ms sleep gives background threads time between polls.
			Thread.sleep(20);
		}
	}
}
