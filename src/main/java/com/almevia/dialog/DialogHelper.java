/*
 * Static shortcuts that wrap a message resource or an exit command in a DialogMaker and hand it to
 * the activity's onMessage for display.
 */
package com.almevia.dialog;

import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.application.ExitCommand;

public class DialogHelper {

	public static void showMessage( PnActivity activity, int messageRes ){
		ConfirmOkDialogMaker dialog = new ConfirmOkDialogMaker(activity.getResources().getString(messageRes));
		activity.onMessage(dialog);
	}

	public static void showExitDialog(PnActivity activity, ExitCommand exitCommand, boolean terminate) {
		ExitDialogMaker dialog = new ExitDialogMaker("ExitDialogMaker",exitCommand,terminate);
		activity.onMessage(dialog);
	}
}
