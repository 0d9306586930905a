/*
 * Offers to mail a crash report after a failure. createDialog shows a non-cancelable dialog with
 * ignore, optional retry and send buttons. Send builds an ACTION_SEND intent and passes it to
 * createMailChooser, which narrows the chooser to apps that handle mailto links when any are
 * installed. The crashInfo text and RetryListener captured at construction are read only when a
 * button is pressed.
 */
package com.almevia.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import com.medicgeo.app.R;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.helpers.AccountType;
import com.almevia.pnshared.helpers.AppState;
import com.almevia.pnshared.helpers.LicensePrefs;

import java.util.Date;
import java.util.List;
import java.util.Stack;

public class ErrorMailSender extends DialogMaker{

	final RetryListener retryListener;
	final String crashInfo;

	public ErrorMailSender(RetryListener retryListener,String crashInfo){
		super("ErrorMailSender");
		this.retryListener = retryListener;
		this.crashInfo = crashInfo;
	}

	@Override
	public Dialog createDialog(final PnActivity activity) {
		String fullMessage = activity.getResources().getString(R.string.popup_crash_dialog_text);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(fullMessage).setCancelable(false);
		
	    builder.setNegativeButton(R.string.popup_crash_mail_ignore, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				activity.resetDialogFactory();
		}
	    });
	    // The retry button appears only when a listener was supplied; onRetry is posted through
	    // runOnUiThread after the factory reset.
	    if(retryListener != null)
	    	builder.setNeutralButton(R.string.popup_crash_mail_retry, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					activity.resetDialogFactory();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							retryListener.onRetry(activity);
						}
					});
			}
	    });
	    builder.setPositiveButton(R.string.popup_crash_mail_send, new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int id) {
	    		Intent i = new Intent(Intent.ACTION_SEND);

	    		i.setType("*/*");
	    		String emailTo = activity.getResources().getString(R.string.crash_email_to);
	    		i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailTo});

	    		String subject = activity.getResources().getString(R.string.crash_email_subject);
	    		i.putExtra(android.content.Intent.EXTRA_SUBJECT, subject );

	    		Date now = new Date();
	    		java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(activity);
				java.text.DateFormat tf = android.text.format.DateFormat.getTimeFormat(activity);
	    		// Date and time use the device's locale formats, joined by one space.
	    		String time = df.format(now)+" "+tf.format(now);

	    		// Tag is the device id, a dash, F for a free default plan or P otherwise, then a
	    		// fixed suffix; device id 42 on a free plan gives 42-F106.
	    		String deviceId = String.valueOf(LicensePrefs.getDeviceId(activity));
				deviceId += "-";
				if( AppState.defaultPlan == AccountType.FREE)
					deviceId += "F";
				else{
					deviceId += "P";
				}
				deviceId += "106";
	    		
	    		// The body resource is formatted with three arguments in order: time, crash text,
	    		// device tag.
	    		String msgSignature = activity.getResources().getString(R.string.crash_email_body, time, crashInfo, deviceId);

	    		i.putExtra(android.content.Intent.EXTRA_TEXT, msgSignature);

	    		// The factory is reset only after the chooser activity has been started.
	    		activity.startActivity(createMailChooser(activity, i, activity.getResources().getString(R.string.crash_mail_chooser)));
	    		activity.resetDialogFactory();
			}
	    });
	    
	    AlertDialog alert = builder.create();
	    return alert;
	}

	public Intent createMailChooser(Context context,final Intent target, final CharSequence title) {
	    final Stack<Intent> intents = new Stack<Intent>();
	    // Finds which activities accept a mailto URI, so copies of the send intent target only
	    // those packages.
	    Intent probing = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
	            "mailto", "info"+"@"+"domain.com", null));
	    final PackageManager pm = context.getPackageManager();
	    final List<ResolveInfo> infos = pm.queryIntentActivities(probing, 0);
	    
	    for (ResolveInfo info : infos) {
	        // Each copy keeps the target's extras but is pinned to one package.
	        Intent i = new Intent(target);
	        i.setPackage(info.activityInfo.packageName);
	        intents.add(i);
	    }

	    if (!intents.isEmpty()) {
	        // remove(0) takes the first package found as the chooser's main intent, and the rest
	        // become EXTRA_INITIAL_INTENTS. If no mailto handler is found, a plain chooser over
	        // the unmodified target is returned.
	        final Intent chooser = Intent.createChooser(intents.remove(0), title);
	        chooser
	                .putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));

	        return chooser;
	    } else {
	        return Intent.createChooser(target, title);
	    }
	}

}
