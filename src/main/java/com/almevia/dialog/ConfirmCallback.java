/*
 * Receives the user's answer from AreYouSureDialogMaker: OK confirms, cancel declines.
 */
package com.almevia.dialog;

import com.almevia.pnshared.activities.PnActivity;

public interface ConfirmCallback {

	public abstract void onConfirm(PnActivity pnActivity);

	public abstract void onDecline(PnActivity pnActivity);
	
}
