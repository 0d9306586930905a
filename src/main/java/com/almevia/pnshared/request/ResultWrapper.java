/*
 * Holds either a successful value or a failure described by a ResultReason, an optional extra
 * string and an optional throwable. It also carries a cancelled flag that RequestTask sets. The
 * factories choose the reason: ofThrowable classifies exceptions, ofStatusCode stores the code as
 * extra, and ofJsonError keeps the raw body. A wrapper from ofResult has a value and a null
 * reason.
 */
package com.almevia.pnshared.request;

import com.almevia.pnshared.tracker.EventGroup;

import java.io.EOFException;
import java.io.Serializable;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ResultWrapper<T> implements Serializable {

	/**
	 * Transient: after Java serialization the value is gone, so a deserialized success reports
	 * hasResult false and has no reason either.
	 */
	private final transient T result;

	private final String extra;
	private final ResultReason reason;
	private final Throwable throwable;
	private boolean cancelled;

	private ResultWrapper(ResultReason reason, String extra, Throwable throwable) {
		this.result = null;
		this.extra = extra;
		this.throwable = throwable;
		this.reason = reason;
	}

	private ResultWrapper(T result) {
		this.result = result;
		this.reason = null;
		this.extra = null;
		this.throwable = null;
	}

	public static ResultWrapper ofStatusCode(int status) {
		String extra = String.valueOf(status);
		return new ResultWrapper(ResultReason.RequestStatusNot200, extra, null);
	}

	public static ResultWrapper ofReason(ResultReason reason) {
		return new ResultWrapper(reason, null, null);
	}

	/**
	 * Pass a non-null value, because ofResult(null) gives a wrapper with neither a result nor a
	 * reason.
	 */
	public static <T> ResultWrapper<T> ofResult(T result) {
		return new ResultWrapper<T>(result);
	}

	public static ResultWrapper ofThrowable(Throwable t) {
		String extra = null;
		if (t != null) {
			extra = t.getClass().getName() + ":" + t.getMessage();
		}
		// SocketTimeoutException is not a SocketException subclass, so it is listed separately;
		// ConnectException is one, so it also maps to RequestTimeout. A null t leaves extra null
		// and falls through to RequestSonstiges.
		if (t instanceof SocketException || t instanceof SocketTimeoutException || t instanceof EOFException) {
			return new ResultWrapper(ResultReason.RequestTimeout, extra, t);
		} else if (t instanceof UnknownHostException) {
			return new ResultWrapper(ResultReason.RequestUnknownHost, extra, t);
		} else {
			return new ResultWrapper(ResultReason.RequestSonstiges, extra, t);
		}
	}

	public static ResultWrapper ofJsonError(Throwable t, String response) {
		return new ResultWrapper(ResultReason.RequestResultJsonErrorInResult, response, t);
	}
	
	public static ResultWrapper ofGcmError(Throwable t) {
		String extra = null;
		if (t != null) {
			extra = t.getClass().getName() + ":" + t.getMessage();
		}
		return new ResultWrapper(ResultReason.GcmTestPushError, extra, t);
	}

	public static ResultWrapper ofTrialExpired() {
		return new ResultWrapper(ResultReason.TrialExpired, null, null);
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/**
	 * Wiederholen bei Fehlern, deren Grund als wiederholbar gilt
	 */
	public boolean isRetryable() {
		// A wrapper that holds a value is never retryable.
		return !hasResult() && reason != null && reason.isRetryable();
	}

	/**
	 * @return TRUE bei Antwort
	 */
	public boolean hasResult() {
		return result != null;
	}

	public T getResult() {
		return result;
	}

	public ResultReason getReason() {
		return reason;
	}

	public String getExtra() {
		return extra;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public String getTrackingName() {
		if (hasResult()) {
			return EventGroup.RequestOk.name();
		} else {
			// For example, a 404 gives RequestStatusNot200_404, and a timeout gives
			// RequestTimeout.
			return getReason() == ResultReason.RequestStatusNot200 ? getReason().name() + "_" + getExtra() : getReason().name();
		}
	}

	public String toString() {
		String tName = throwable != null ? throwable.getClass().getName() : "null";
		return "ResultWrapper [result=" + result + ", reason=" + reason + ", extra=" + extra + ", t=" + tName + "]";
	}
}
