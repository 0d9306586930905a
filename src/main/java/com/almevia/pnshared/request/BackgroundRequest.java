/*
 * Runs a subclass-supplied operation synchronously with at most one retry, timing and logging
 * every attempt through RequestLogger. executeWithRetry calls createResult once, and calls it once
 * more when retry is enabled and the result is missing or fails isValidResult. The second result
 * is returned whatever it holds. postResult hands a value to the event bus on the main looper's
 * thread.
 */
package com.almevia.pnshared.request;

import android.os.Handler;

import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.event.BusProvider;

public abstract class BackgroundRequest {

	private boolean retryEnabled;

	private final String tag;
	private final AbstractAlmeViaApplication application;

	public BackgroundRequest(String tag, AbstractAlmeViaApplication application, boolean retryEnabled) {
		this.tag = tag;
		this.application = application;
		this.retryEnabled = retryEnabled;
	}

	protected abstract ResultWrapper createResult();

	public String describeResult(ResultWrapper result) {
		return "";
	}

	public boolean isValidResult(Object result) {
		return true;
	}

	private ResultWrapper runAndLog(boolean isRetry) {
		long time = System.currentTimeMillis();

		ResultWrapper result = createResult();

		// isFirstRequest is the negation of isRetry, so the second attempt is logged with an
		// OnRetry action.
		RequestLogger.logResult(application, time, describeResult(result), tag, result, !isRetry);
		return result;
	}

	public ResultWrapper executeWithRetry() {
		ResultWrapper result = runAndLog(false);
		boolean hasResult = result.hasResult();

		if ((retryEnabled) && ((!hasResult) || (hasResult && !isValidResult(result.getResult())))) {
			result = runAndLog(true);
		}
		return result;
	}

	public AbstractAlmeViaApplication getApplication() {
		return application;
	}

	public static void postResult(AbstractAlmeViaApplication application, final Object result) {
		Handler handler = new Handler(application.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				BusProvider.getInstance().post(result);
			}
		});
	}
}
