/*
 * Lists each reason the app may exit, pairing it with a string resource for the user message and
 * an ExitCategory. Several reasons share one message; for example, RequestUnknownHost and
 * RequestTimeout both map to the network error text, so the message alone does not identify the
 * reason. Also provides helpers that open a store page.
 */
package com.almevia.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.medicgeo.app.R;
import com.almevia.pnshared.activities.PnActivity;

public enum ExitReason {
	
	PocknannyVersionUpdateNecessary( R.string.ExitReason_PocknannyVersionUpdateNecessary, ExitCategory.Version ),
	Complete_Reset( R.string.ExitReason_Complete_Reset,ExitCategory.Reset ),
	InternetDisabled( R.string.ExitReason_InternetDisabled,ExitCategory.InternetDisabled ),
	PaidLicenseInvalid( R.string.ExitReason_PaidLicenseInvalid,ExitCategory.PaidLicenseInvalid ),
	RequestUnknownHost( R.string.ExitReason_NetworkError, ExitCategory.Network ),
	RequestCanceled( R.string.ExitReason_RequestCanceled , ExitCategory.Network ),
	RequestTrialExpired( R.string.ExitReason_TrialExpired , ExitCategory.TrialExpired ),
	RequestTimeout( R.string.ExitReason_NetworkError, ExitCategory.Network ),
	RequestStatusNot200( R.string.ExitReason_UnexpectedError, ExitCategory.Error ),
	RequestResult200ButError( R.string.ExitReason_UnexpectedError, ExitCategory.Error ),
	RequestResultJsonErrorInResult( R.string.ExitReason_UnexpectedError, ExitCategory.Error ),
	RequestSonstiges( R.string.ExitReason_UnexpectedError, ExitCategory.Error ),
	GooglePlayServicesUnavailable( R.string.ExitReason_GooglePlayServicesUnavailable, ExitCategory.Play ),
	GcmTestPushTimeOut( R.string.ExitReason_TestPushTimeOut,ExitCategory.Gcm ),
	GcmTestPushError( R.string.ExitReason_GcmUnavailable,ExitCategory.Gcm ),
	GcmRegisterError( R.string.ExitReason_GcmSetupFailed,ExitCategory.Gcm ),
	UserAbort( R.string.ExitReason_UserAbort,ExitCategory.UserAbort );


	/**
	 * Both values are fixed per constant where it is declared and have no setters.
	 */
	private final int messageRes;
	private final ExitCategory category;
	
	private ExitReason(int resId, ExitCategory category) {
		this.messageRes = resId;
		this.category = category;
	}
	
	/**
	 * Opens the store listing of the running app, using its own package name.
	 */
	public static void openPlayStore(PnActivity activity) {
		String packageName = activity.getPackageName();
		openStorePage(activity, packageName);
	}
	public static void openStorePage(PnActivity activity, String packageName) {
		try {
            // Tries the market scheme first. If no activity handles it, ActivityNotFoundException
            // triggers the same request as a web URL. Both intents use CLEAR_TOP and NEW_TASK
            // flags.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName))
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName))
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        }
	}
	
	public int getMessageRes(){
		return messageRes;
	}
}
