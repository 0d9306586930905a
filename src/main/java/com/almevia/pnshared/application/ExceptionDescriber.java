/*
 * Formats analytics crash descriptions as the thread name in braces and a colon, followed by the
 * full stack trace text.
 */
package com.almevia.pnshared.application;

import com.google.android.gms.analytics.ExceptionParser;
import com.almevia.pnshared.helpers.StackTraces;

public class ExceptionDescriber implements ExceptionParser {

	public String getDescription(String threadName, Throwable t) {
		return "{" + threadName + "}:" + StackTraces.stackTraceToString(t);
	}

}
