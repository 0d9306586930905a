package com.almevia.pnparent.activities.pairing;

import android.app.Activity;
import android.widget.Toast;

import com.medicgeo.app.R;
import com.almevia.dialog.ErrorMailSender;
import com.almevia.dialog.RetryListener;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.request.ResultCallback2;
import com.almevia.pnshared.request.ResultWrapper;

import json.domain.enums.RegisterPairingState;
import json.services.param.RegisterPairResult;

/**
 * Handles the pairing reply. It holds the application, not the activity, and looks up the screen
 * when the result arrives, since the activity may have stopped or been recreated by then.
 */
final class PairingResultHandler implements ResultCallback2 {
	private final AbstractAlmeViaApplication app;

	public PairingResultHandler(AbstractAlmeViaApplication app) {
		this.app = app;
	}

	@Override
	public void onResult(ResultWrapper wrapper) {
		PnActivity currentActivity = app.getActivityTracker()
				.getCurrentActivity();

		PairingActivity currentWindow = PairingActivity
				.getInstance();

		// Nothing is shown while no activity of the app is tracked as current.
		if (currentActivity != null) {
			if (wrapper.hasResult()) {

				RegisterPairResult result = (RegisterPairResult) wrapper
						.getResult();

				if (result.convertResult() == RegisterPairingState.OK) {
					Toast.makeText(currentActivity, result.getResultText(),
							Toast.LENGTH_LONG).show();

					// The ticket and products are saved only when the ticket is non-blank.
					// Otherwise the stored license data is left unchanged.
					if (result.getTicket() != null
							&& result.getTicket().trim().length() > 0) {
						LicensePrefs.saveTicket(app, result.getTicket());
						LicensePrefs.saveProducts(app,
								((RegisterPairResult) wrapper.getResult()).getProducts());

					}

					// Closing with RESULT_OK reports success to whichever screen started pairing.
					if (currentWindow != null) {
						currentWindow.setResult(Activity.RESULT_OK);
						currentWindow.finish();
					}
				} else {

					if (currentWindow != null) {
						// Blank server text falls back to the generic unknown-error string.
						if (result.getResultText() != null
								&& result.getResultText().trim().length() > 0) {
							currentWindow.setErrorText(result.getResultText());
						} else {
							currentWindow.setErrorText(app.getResources()
									.getString(
											R.string.activity_pairing_unknown_error));
						}
					}

				}
			} else if (wrapper.isRetryable()) {

				// The retry reads the instance again when tapped, because the screen shown by then
				// may not be currentWindow.
				if (currentWindow != null)
					currentWindow.onMessage(new ErrorMailSender(
							new RetryListener() {

								@Override
								public void onRetry(PnActivity activity) {
									PairingActivity pairingActivity = PairingActivity
											.getInstance();
									if (pairingActivity != null) {
										pairingActivity.sendPairingRequest();
									}

								}

							}, "Pair"));
			} else {
				// When there is neither a result nor a retry option, the pairing-not-available
				// text is shown.
				if (currentWindow != null)
					currentWindow.setErrorText(app.getResources().getString(
							R.string.popup_paringNotAvailable));
			}
		}
	}
}
