/*
 * Called on the UI thread when the crash dialog's retry button is pressed.
 */
package com.almevia.dialog;

import com.almevia.pnshared.activities.PnActivity;

public interface RetryListener {

	public abstract void onRetry(PnActivity pnActivity);

}
