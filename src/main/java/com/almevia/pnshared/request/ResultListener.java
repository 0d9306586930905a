/*
 * Listener that receives either one typed success value or one failure throwable.
 */
package com.almevia.pnshared.request;

public interface ResultListener<T> {
	public abstract void onSuccess(T result);
	public abstract void onFailure(Throwable t);
}
