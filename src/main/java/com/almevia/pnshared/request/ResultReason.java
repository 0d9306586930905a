/*
 * Names why a request produced no result, pairing each case with the ExitReason that ExitCommand
 * uses and a retryable flag. Four reasons are retryable, and RequestTask.handleResult shows a
 * retry dialog for those. The rest, such as RequestTimeout or InternetDisabled, lead to an
 * application exit.
 */
package com.almevia.pnshared.request;

import com.almevia.dialog.ExitReason;

public enum ResultReason {
	RequestCanceled(ExitReason.RequestCanceled, false),
	TrialExpired(ExitReason.RequestTrialExpired, false),
	RequestTimeout(ExitReason.RequestTimeout, false),
	RequestUnknownHost(ExitReason.RequestUnknownHost, false),
	RequestSonstiges(ExitReason.RequestSonstiges, true),
	GcmTestPushError(ExitReason.GcmTestPushError, false),
	RequestResultJsonErrorInResult(ExitReason.RequestResultJsonErrorInResult, true),
	InternetDisabled(ExitReason.InternetDisabled, false),
	RequestResult200ButError(ExitReason.RequestResult200ButError, true),
	RequestStatusNot200(ExitReason.RequestStatusNot200, true);

	private final ExitReason trackerReason;
	final boolean retryable;

	private ResultReason(ExitReason trackerReason, boolean retryable) {
		this.trackerReason = trackerReason;
		this.retryable = retryable;
	}

	public ExitReason getTrackerReason() {
		return trackerReason;
	}

	public boolean isRetryable() {
		return retryable;
	}
}
