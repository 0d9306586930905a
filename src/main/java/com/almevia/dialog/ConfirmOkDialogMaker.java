/*
 * Shows an informational message with a single OK button that only resets the activity's dialog
 * factory, and reports no result back.
 */
package com.almevia.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.medicgeo.app.R;
import com.almevia.pnshared.activities.PnActivity;

public class ConfirmOkDialogMaker extends DialogMaker {
	private final String message;

	public ConfirmOkDialogMaker(String text) {
		super("ConfirmOkDialogMaker");
		this.message = text;
	}


	@Override
	public Dialog createDialog(final PnActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		// Not cancelable, so the dialog closes only through OK, which makes sure
		// resetDialogFactory runs.
		builder.setMessage(message)
	       .setCancelable(false);
	    builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				activity.resetDialogFactory();
			}
	      });
	    
	    AlertDialog dialog = builder.create();
	    return dialog;
	}
}
