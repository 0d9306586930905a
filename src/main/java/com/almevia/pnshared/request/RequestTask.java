/*
 * Runs an HttpRequest on an AsyncTask worker and routes the outcome back on the UI thread.
 * onPreExecute may show a progress dialog, then drops the activity reference. doInBackground
 * performs the request with at most one retry. onPostExecute and onCancelled both lead to finish,
 * which finds the activity again by class name to dismiss progress, then hands the result to
 * onResult and the callback. handleResult turns a failure into either a retry dialog or an
 * application exit.
 */
package com.almevia.pnshared.request;

import android.os.AsyncTask;

import com.almevia.dialog.ErrorMailSender;
import com.almevia.dialog.ProgressDialogMaker;
import com.almevia.dialog.RetryListener;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.application.ExitCommand;
import com.almevia.pnshared.helpers.ServerEndpoint;

public abstract class RequestTask extends AsyncTask {

	/**
	 * Set once finish runs; after that cancelRequest does nothing.
	 */
	private boolean finished;
	private final ResultCallback2 callback;
	private final ProgressMode progressMode;

	/**
	 * Tag fuer das Loggen des Requests im Tracking.
	 */
	private final String tag;
	private final boolean retryOnFailure;
	private PnActivity activity;

	// Klassenname der Activity, um sie zum Schliessen des Fortschrittsdialogs wiederzufinden
	private final String activityClassName;
	private final AbstractAlmeViaApplication application;

	/**
	 * The activity must not be null here, because its application is read before the delegated
	 * constructor runs.
	 */
	public RequestTask(String tag, PnActivity activity, ProgressMode progressMode, ResultCallback2 callback, boolean retryOnFailure) {
		this(tag, activity.getAlmeViaApplication(), activity, progressMode, callback, retryOnFailure);
	}

	private RequestTask(String tag, AbstractAlmeViaApplication application, PnActivity activity, ProgressMode progressMode, ResultCallback2 callback, boolean retryOnFailure) {
		this.tag = tag;
		this.callback = callback;
		this.retryOnFailure = retryOnFailure;

		// Progress needs an activity to show the dialog on; with NoProgress a null activity is
		// allowed.
		if (progressMode != ProgressMode.NoProgress && activity == null) {
			throw new IllegalArgumentException("Activity is null with progress");
		}

		this.application = application;
		this.activity = activity;
		this.progressMode = progressMode;
		this.activityClassName = activity != null ? activity.getClass().getName() : "";
	}

	public RequestTask(String tag, AbstractAlmeViaApplication application, ResultCallback2 callback, boolean retryOnFailure) {
		this(tag, application, null, ProgressMode.NoProgress, callback, retryOnFailure);
	}

	public abstract HttpRequest createRequest();

	public String describeResult(ResultWrapper result) {
		return "";
	}

	public void showRetryDialog(RetryListener listener, String tag) {
		final ErrorMailSender errorMailSender = new ErrorMailSender(listener, tag);
		// Uses the registry's first activity, not the one that started the task; if none is
		// registered, nothing is shown.
		final PnActivity activity = getApplication().getActivityTracker().firstActivity();

		if (activity != null) {
			activity.onMessage(errorMailSender);
		}
	}

	protected void handleResult(ResultWrapper result, RetryListener listener, String tag) {
		if (isCancelled()) {
			return;
		}
		if (result.isRetryable()) {
			showRetryDialog(listener, tag);
		} else {
			// Builds a fresh HttpRequest only to read its endpoint for the ExitCommand.
			ServerEndpoint urlPart = this.createRequest().getUrlPart();
			ExitCommand exitCommand = ExitCommand.ofResult(result, urlPart);
			getApplication().exit(exitCommand, true);
		}
	}

	public boolean isValidResult(Object result) {
		return true;
	}

	public AbstractAlmeViaApplication getApplication() {
		return application;
	}

	/**
	 * Each attempt calls createRequest anew. If the task is already cancelled, it returns a
	 * RequestCanceled result without sending or logging anything.
	 */
	private ResultWrapper performRequest(boolean isRetry) {

		HttpRequest httpRequest = createRequest();
		long time = System.currentTimeMillis();

		ResultWrapper result;

		if (!isCancelled()) {
			result = httpRequest.execute(getApplication());
			result.setCancelled(isCancelled());

			RequestLogger.logResult(application, time, describeResult(result), tag, result, !isRetry);
		} else {
			result = canceledResult();
		}

		return result;
	}

	protected ResultWrapper runRequest(Void... params) {
		ResultWrapper result = performRequest(false);
		boolean hasResult = result.hasResult();
		// Uses the same retry rule as BackgroundRequest, but skips it after cancellation.
		// HttpRequest also reruns once on a short-timeout socket error, so one task can open up to
		// four connections.
		if (!isCancelled() && retryOnFailure && ((!hasResult) || (hasResult && !isValidResult(result.getResult())))) {
			result = performRequest(true);
		}
		return result;
	}

	public void cancelRequest() {
		if (!finished) {
			// Passing true lets AsyncTask interrupt the worker thread if it is running.
			cancel(true);
		}
	}

	protected void finishCancelled(ResultWrapper result) {
		finished = true;
		// A null result is replaced by a RequestCanceled one.
		if (result == null) {
			finish(canceledResult());
		} else {
			result.setCancelled(true);
			finish(result);
		}
	}

	/**
	 * Every completion passes through here: progress is dismissed first, then onResult gets
	 * the result with the task's cancelled state.
	 */
	protected final void finish(ResultWrapper result) {

		finished = true;

		dismissProgress();

		// Overwrites any earlier flag with the task's own cancelled state.
		result.setCancelled(isCancelled());
		onResult(result);
	}

	@Override
	protected Object doInBackground(Object[] args) {
		return runRequest();
	}

	private void dismissProgress() {
		if (progressMode != ProgressMode.NoProgress) {
			// The activity field was cleared in onPreExecute, so the activity is looked up again
			// in the registry; if it is gone, nothing is dismissed.
			PnActivity activityCurrent = getApplication().getActivityTracker().getActivity(activityClassName);
			if (activityCurrent != null) {
				activityCurrent.resetDialogFactory();
			}
		}
	}

	/**
	 * Receives every result; by default it goes on to the callback.
	 */
	protected void onResult(ResultWrapper result) {
		notifyCallback(result);
	}

	protected void notifyCallback(ResultWrapper result) {
		if (callback != null) {
			callback.onResult(result);
		}
	}

	private ResultWrapper canceledResult() {
		ResultWrapper result = ResultWrapper.ofReason(ResultReason.RequestCanceled);
		result.setCancelled(true);
		return result;
	}

	@Override
	protected void onCancelled(Object result) {
		finishCancelled((ResultWrapper) result);
	}

	@Override
	protected void onPostExecute(Object result) {
		finish((ResultWrapper) result);
	}

	@Override
	public void onPreExecute() {
		if (progressMode == ProgressMode.ProgressCancelable) {
			// Only the cancelable dialog is given this task.
			activity.onMessage(new ProgressDialogMaker("ProgressDialogMakerCancelable", this));
		} else if (progressMode == ProgressMode.ProgressNoCancel) {
			activity.onMessage(new ProgressDialogMaker("ProgressDialogMakerNonCancelable", null));
		}
		// From here on the task holds no reference to the activity.
		activity = null;
	}

}
