package com.almevia.pnshared.request;

/**
 * Callback with separate paths for a successful result and a failure throwable.
 */
public interface ResultListener {
	public abstract void onSuccess(Object result);
	public abstract void onFailure(Throwable t);
}
