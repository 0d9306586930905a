/*
 * Reports one request attempt to analytics: a timing for every attempt, plus events for failures
 * that carry a stack trace or a JSON mapping error.
 */
package com.almevia.pnshared.request;

import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.helpers.StackTraces;
import com.almevia.pnshared.tracker.AnalyticsHelper;
import com.almevia.pnshared.tracker.EventCategory;

public class RequestLogger {

	protected static void logResult(AbstractAlmeViaApplication application, long time, String description, String tag, ResultWrapper result, boolean isFirstRequest) {

		long requestDuration = System.currentTimeMillis() - time;

		// JSON errors carry the raw response, and non-200 results already show the code in the
		// tracking name (for example RequestStatusNot200_404), so their extra stays out of the
		// description.
		String extra = result.getReason() == ResultReason.RequestResultJsonErrorInResult || result.getReason() == ResultReason.RequestStatusNot200 ? "" : result.getExtra();

		description += extra;
		String action = result.getTrackingName();
		if (!isFirstRequest) {
			action += "OnRetry";
		}
		AnalyticsHelper.sendTiming(application, action, requestDuration, tag, description);

		if (result.getReason() == ResultReason.GcmTestPushError || //
				result.getReason() == ResultReason.RequestSonstiges || //
				((result.getReason() == ResultReason.RequestResultJsonErrorInResult) && result.getThrowable() != null)) {

			AnalyticsHelper.sendEvent(application, action, tag, StackTraces.stackTraceToString(result.getThrowable()), null);
		}

		if (result.getReason() == ResultReason.RequestResultJsonErrorInResult) {
			// The raw unparsable response goes into its own JsonError category event.
			AnalyticsHelper.sendCategoryEvent(application, EventCategory.JsonError, tag, result.getExtra(), null);
		}
	}
}
