/*
 * Deferred task that, when run, shows the exit dialog for the stored ExitCommand on the stored
 * activity through DialogHelper.
 */
package com.almevia.pnshared.application;

import com.almevia.dialog.DialogHelper;
import com.almevia.pnshared.activities.PnActivity;

final class PendingActivityLauncher implements Runnable {

	private final ExitCommand exitCommand;
	private final PnActivity activity;

	PendingActivityLauncher(ExitCommand exitCommand, PnActivity activity) {
		this.exitCommand = exitCommand;
		this.activity = activity;
	}

	@Override
	public void run() {
		DialogHelper.showExitDialog(activity, exitCommand, true);
	}
}
