/*
 * Describes why the app is exiting, built from either an ExitReason with a situation string or a
 * failed request result with its endpoint. The result-based form takes its ExitReason from the
 * result's ResultReason, and toDisplayText turns the reason into user-facing text.
 */
package com.almevia.pnshared.application;

import android.content.Context;

import com.almevia.dialog.ExitReason;
import com.almevia.pnshared.helpers.ServerEndpoint;
import com.almevia.pnshared.request.ResultWrapper;

import java.io.Serializable;

public class ExitCommand implements Serializable {

	private final ExitReason reason;
	private ResultWrapper result;
	private final String message;
	private ServerEndpoint urlPart;
	private String situation;

	private ExitCommand(ExitReason reason, String situation, String message) {
		this.reason = reason;
		this.message = message;
		setSituation(situation);
	}

	/**
	 * Requires a failed result, because the reason is read from result.getReason(), which is null
	 * for a wrapper holding a value.
	 */
	private ExitCommand(ResultWrapper result, ServerEndpoint urlPart) {
		setResult(result);
		setUrlPart(urlPart);
		reason = result.getReason().getTrackerReason();
		message = null;
	}

	public static ExitCommand ofReason(ExitReason reason, String situation) {
		return new ExitCommand(reason, situation, null);
	}

	public static ExitCommand ofResult(ResultWrapper result, ServerEndpoint urlPart) {
		return new ExitCommand(result, urlPart);
	}

	public ExitReason getReason() {
		return reason;
	}

	/**
	 * Both factories pass a null message, so the text comes from the reason's string resource
	 * unless message is non-empty.
	 */
	public String toDisplayText(Context context) {
		if (message != null && message.length() > 0) {
			return message;
		}
		return context.getResources().getString(reason.getMessageRes());
	}

	public void setResult(ResultWrapper result) {
		this.result = result;
	}

	public void setUrlPart(ServerEndpoint urlPart) {
		this.urlPart = urlPart;
	}

	public void setSituation(String situation) {
		this.situation = situation;
	}

	public ServerEndpoint getUrlPart() {
		return urlPart;
	}

	public String getSituation() {
		return situation;
	}

	public String toString() {
		return "ExitCommand [reason=" + reason + ", result=" + result + ", urlpart="+urlPart+ ", situation=" + situation + "]";
	}
}
