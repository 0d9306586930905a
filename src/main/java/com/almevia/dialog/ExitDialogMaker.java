/*
 * Shows the message for an ExitCommand and offers buttons that end or resume the app through the
 * application's exit and resetApp calls. Which buttons appear depends first on whether the reason
 * is a required version update, then on the fatal flag.
 */
package com.almevia.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.medicgeo.app.R;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.application.ExitCommand;

final class ExitDialogMaker extends DialogMaker{
	private final boolean fatal;
	final ExitCommand error;

	ExitDialogMaker(String name,ExitCommand error,boolean terminate){
		super(name);
		this.error = error;
		this.fatal = terminate;
	}
	
	@Override
	public Dialog createDialog(final PnActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Only GCM registration failures append the command's situation text to the displayed
		// message.
		if(error.getReason() == ExitReason.GcmRegisterError){
			builder.setMessage(error.toDisplayText(activity) + error.getSituation());
		}
		else
			builder.setMessage(error.toDisplayText(activity));
		builder.setCancelable(!fatal);
		
		// The version-update case gives a single Play Store button whatever fatal is; it opens the
		// store, then exits with a new command tagged PlayStore.
		if( error.getReason() == ExitReason.PocknannyVersionUpdateNecessary ){
			builder.setPositiveButton(R.string.popup_button_open_play_store, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			   		ExitReason.openPlayStore(activity);
			   		activity.getAlmeViaApplication().exit(ExitCommand.ofReason(ExitReason.PocknannyVersionUpdateNecessary, "PlayStore"), false);
			    }
			});
		}
		else if( fatal )
			builder.setPositiveButton(R.string.button_terminate, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			   		activity.getAlmeViaApplication().exit(error,false);
			    }
			});
		else{
			// Non-fatal case: terminate calls exit with true, while cancel resets the dialog
			// factory and the app so the user can continue.
			builder.setNegativeButton(R.string.button_terminate, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			   		activity.getAlmeViaApplication().exit(error,true);
			    }
			});
			builder.setPositiveButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			    	activity.resetDialogFactory();
			    	activity.getAlmeViaApplication().resetApp();
			    }
			});
		}
		return builder.create();
	}

}
