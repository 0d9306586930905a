/*
 * Builds a yes/no confirmation AlertDialog from a stored message and reports the choice to a
 * ConfirmCallback. The OK button always exists and calls onConfirm. The cancel button, which calls
 * onDecline, is added only when showCancelButton is true. Each button handler resets the
 * activity's dialog factory before invoking the callback.
 */
package com.almevia.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.medicgeo.app.R;
import com.almevia.pnshared.activities.PnActivity;

public class AreYouSureDialogMaker extends DialogMaker {
	private final String message;
	private final boolean showCancelButton;
	final ConfirmCallback callback;

	public AreYouSureDialogMaker(String text,ConfirmCallback callback,boolean showCancelButton) {
		super("AreYouSureMaker");
		this.message = text;
		this.callback = callback;
		this.showCancelButton = showCancelButton;
	}


	@Override
	public Dialog createDialog(final PnActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		builder.setMessage(message)
	       .setCancelable(true);
		// The dialog is cancelable but has no cancel listener, so dismissing it by back press
		// calls neither callback nor resetDialogFactory.
		if( showCancelButton )
			builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					activity.resetDialogFactory();
					callback.onDecline(activity);
			}
	       });
	    builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				activity.resetDialogFactory();
				callback.onConfirm(activity);
			}
	      });
	    
	    AlertDialog dialog = builder.create();
	    return dialog;
	}
}
