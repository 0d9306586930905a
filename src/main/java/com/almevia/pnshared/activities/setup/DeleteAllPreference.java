/*
 * A settings confirmation dialog that wipes all data and then shuts the app down. Only a positive
 * close starts RequestDeleteAllTask. When its callback fires, the code shows a long toast,
 * finishes the host activity and exits the application with a UserAbort command tagged ResetData.
 */
package com.almevia.pnshared.activities.setup;

import android.app.Activity;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.widget.Toast;

import com.medicgeo.app.R;
import com.almevia.dialog.ExitReason;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.application.ExitCommand;
import com.almevia.pnshared.request.ResultCallback2;
import com.almevia.pnshared.request.ResultWrapper;
import com.almevia.pnshared.task.register.RequestDeleteAllTask;

public class DeleteAllPreference extends DialogPreference {

	final Activity activity;

	public DeleteAllPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast requires the preference to be inflated with an Activity context, because this
		// activity is later used for the toast, for the application and for finish.
		activity = (Activity) context;
		setDialogLayoutResource(R.layout.fragment_settings_deleteall);
		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText(android.R.string.cancel);
		setDialogIcon(null);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// Pressing cancel or dismissing the dialog gives false, so nothing is deleted.
		if (positiveResult) {
			new RequestDeleteAllTask((AbstractAlmeViaApplication) activity.getApplication(), new ResultCallback2() {

				@Override
				public void onResult(ResultWrapper result) {
					Toast.makeText(activity, R.string.toast_all_data_delete_done, Toast.LENGTH_LONG).show();
					AbstractAlmeViaApplication application = (AbstractAlmeViaApplication) activity.getApplication();
					activity.finish();
					application.exit(ExitCommand.ofReason(ExitReason.UserAbort,"ResetData"), true);
				}
			}).execute();
		}
	}

}
