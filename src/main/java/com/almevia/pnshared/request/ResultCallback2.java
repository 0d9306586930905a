/*
 * RequestTask passes each finished request's ResultWrapper here through notifyCallback.
 */
package com.almevia.pnshared.request;

public interface ResultCallback2 {
	public void onResult(ResultWrapper result);
}
