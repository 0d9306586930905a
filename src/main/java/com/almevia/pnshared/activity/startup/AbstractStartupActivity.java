/*
 * Startup screen that owns the content frame. A fresh onCreate puts SplashFragment there and adds
 * HeadlessRetainedCheckerFragment, which is told to checkFirstRun on every resume. When the device
 * is registered, onRegistered replaces the splash with an account fragment or the home content
 * tagged "Home": the setup pager while no child is paired, else the subclass's fragment.
 * Paired-device changes and completed validations swap the pager and the home content through
 * updateHomeContent. exitWithReason records a static pending exit that the splash shows, from any
 * thread. Subclasses supply the layout, frame, title and the account-specific fragments.
 */
package com.almevia.pnshared.activity.startup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.View;

import com.almevia.dialog.ExitReason;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.activities.setup.SetupMainFragment;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.application.ExitCommand;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.event.BusProvider;
import com.almevia.pnshared.event.PairedDevicesChangedEvent;
import com.almevia.pnshared.event.ValidationCompletedEvent;
import com.almevia.pnshared.tracker.TrackedFragment;
import com.squareup.otto.Subscribe;

/**
 * Launcher activity: shows the splash while the retained HeadlessRetainedCheckerFragment runs the
 * startup sequence, then the home content (the setup pager while no child is paired), or the
 * splash's exit screen when startup failed.
 */
public abstract class AbstractStartupActivity extends PnActivity {

	/**
	 * Tags let the fragments be found again after the activity is recreated.
	 */
	private static final String TAG_CHECKER = "HeadlessRetainedCheckerFragment";
	private static final String TAG_HOME = "Home";

	/**
	 * The exit that ended startup; the splash shows it with an exit button.
	 */
	private static volatile ExitCommand pendingExitCommand;

	/**
	 * Registered on the bus from onStart to onStop (the bus only sees methods declared in the
	 * registered object's own class).
	 */
	private final Object pairedDevicesListener = new Object() {
		@Subscribe
		public void onPairedDevicesChanged(PairedDevicesChangedEvent event) {
			// The home content is swapped first, then the subclass is told.
			updateHomeContent();
			onPairedStateChanged();
		}
	};

	public static ExitCommand getPendingExitCommand() {
		return pendingExitCommand;
	}

	/**
	 * Ends startup with the given reason, from any thread: a startup activity in front shows it on
	 * its splash, any other activity in an exit dialog.
	 */
	public static void exitWithReason(final AbstractAlmeViaApplication application, ExitReason reason, String detail) {
		final ExitCommand command = ExitCommand.ofReason(reason, detail);
		// Set before posting, so the splash refreshed on the main thread can already read it.
		pendingExitCommand = command;
		new Handler(application.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The current activity is looked up when the Runnable runs, not when the exit was
				// requested.
				PnActivity activity = application.getActivityTracker().getCurrentActivity();
				if (activity instanceof AbstractStartupActivity) {
					((AbstractStartupActivity) activity).refreshStartupView();
				} else {
					// Passing true sends the exit to the dialog path of exit.
					application.exit(command, true);
				}
			}
		});
	}

	/**
	 * A click on the view opens the url.
	 */
	public static void setupLink(final PnActivity activity, View view, final String url) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}

	public abstract int getLayoutResId();

	public abstract int getContentFrameId();

	public abstract int getTitleResId();

	public abstract Class getRegisterActivityClass();

	/**
	 * The home content once a child is paired.
	 */
	public abstract TrackedFragment createTrackedFragment();

	/**
	 * Shows a fragment in place of the home content where the account calls for one.
	 *
	 * @return true if such a fragment replaced the home content
	 */
	public abstract boolean updateFragmentsAndMenu(boolean includePurchase);

	public abstract void onPairedStateChanged();

	public abstract int getNavigationRequestCode();

	protected abstract boolean showsNavigationDrawer();

	/**
	 * The home content created by createTrackedFragment, or null while another fragment is shown.
	 */
	public Fragment getCurrentFragment() {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_HOME);
		// The "Home" tag holds either the setup pager or the tracked fragment; the pager is
		// reported as null.
		return fragment instanceof SetupMainFragment ? null : fragment;
	}

	/**
	 * Startup is done once the splash has been replaced.
	 */
	private boolean isStartupDone() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(getContentFrameId());
		// Null before any committed fragment is in the frame, so the menu stays hidden then too.
		return fragment != null && !(fragment instanceof SplashFragment);
	}

	/**
	 * Shows the home content: the setup pager while no child is paired, else createTrackedFragment.
	 */
	public void showHome() {
		// The choice follows hasChildren at call time.
		Fragment home = PairedDeviceManager.INSTANCE.hasChildren() ? createTrackedFragment() : new SetupMainFragment();
		// commitAllowingStateLoss lets this run after state was saved without
		// IllegalStateException; such a change may be lost if the activity is restored.
		getSupportFragmentManager().beginTransaction().replace(getContentFrameId(), home, TAG_HOME).commitAllowingStateLoss();
		setTitle(getTitleResId());
		// The menu is rebuilt so onCreateOptionsMenu sees startup as done.
		supportInvalidateOptionsMenu();
	}

	/**
	 * Swaps the setup pager and the home content when a child was paired or the last one removed.
	 */
	private void updateHomeContent() {
		Fragment home = getSupportFragmentManager().findFragmentByTag(TAG_HOME);
		// A swap is needed when the pager is shown while children exist, or the tracked fragment
		// while none do; e.g. pager shown (true) and hasChildren true are equal, so showHome runs.
		// With no "Home" fragment (splash or an account fragment in the frame) nothing changes.
		if (home != null && (home instanceof SetupMainFragment) == PairedDeviceManager.INSTANCE.hasChildren()) {
			showHome();
		}
	}

	/**
	 * The device is registered: startup ends with the home content.
	 */
	public void onRegistered() {
		// An account fragment takes precedence over the home content.
		if (!updateFragmentsAndMenu(true)) {
			showHome();
		}
	}

	/**
	 * Brings back the splash when startup ended with an exit, and lets it show the exit.
	 */
	public void refreshStartupView() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(getContentFrameId());
		// An existing splash only redraws its error state; otherwise the splash is brought back
		// only if an exit is pending.
		if (fragment instanceof SplashFragment) {
			((SplashFragment) fragment).refreshErrorState();
		} else if (pendingExitCommand != null) {
			getSupportFragmentManager().beginTransaction().replace(getContentFrameId(), new SplashFragment()).commitAllowingStateLoss();
			supportInvalidateOptionsMenu();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResId());
		// Only a fresh start builds the fragments; after recreation the fragment manager restores
		// them and the retained checker. The pending exit of an earlier instance is cleared here.
		if (savedInstanceState == null) {
			pendingExitCommand = null;
			getSupportFragmentManager().beginTransaction()
					.replace(getContentFrameId(), new SplashFragment())
					.add(new HeadlessRetainedCheckerFragment(), TAG_CHECKER)
					.commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Events are received only from onStart to onStop; changes missed while stopped are picked
		// up by updateHomeContent in onResume.
		BusProvider.getInstance().register(pairedDevicesListener);
	}

	@Override
	protected void onStop() {
		BusProvider.getInstance().unregister(pairedDevicesListener);
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FragmentManager fragmentManager = getSupportFragmentManager();
		HeadlessRetainedCheckerFragment checker = (HeadlessRetainedCheckerFragment) fragmentManager.findFragmentByTag(TAG_CHECKER);
		if (checker != null) {
			// The retained checker is driven again on every resume, absent only before the first
			// commit runs.
			checker.checkFirstRun();
		}
		updateHomeContent();
	}

	/**
	 * No menu while the splash is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Short-circuits, so super is not called while the splash is shown.
		return isStartupDone() && super.onCreateOptionsMenu(menu);
	}

	/**
	 * Validation may have added or removed children.
	 */
	@Subscribe
	public void onValidationCompleted(ValidationCompletedEvent event) {
		// The home content follows any change in children, then the menu is rebuilt.
		updateHomeContent();
		supportInvalidateOptionsMenu();
	}
}
