/*
 * Builds an indeterminate please-wait dialog shown while a RequestTask runs.
 */
package com.almevia.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.medicgeo.app.R;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.request.RequestTask;

public final class ProgressDialogMaker extends DialogMaker{

	final RequestTask loader;
	
	public ProgressDialogMaker(String name,RequestTask loader){
		super(name);
		this.loader = loader;
	}
	
	@Override
	public Dialog createDialog(final PnActivity activity) {	
		ProgressDialog progressDialog = new ProgressDialog(activity);

		progressDialog.setMessage(activity.getResources().getText(R.string.popup_PleaseWaitForLoading));
		progressDialog.setIndeterminate(true);
		// The user can cancel only when a loader exists; cancelling stops the request first, then
		// resets the dialog factory. Without a loader the dialog is not cancelable.
		if( loader != null ){
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					loader.cancelRequest();
					activity.resetDialogFactory();
				}
			});
		}
		else
			progressDialog.setCancelable(false);
		return progressDialog;
	}

}
