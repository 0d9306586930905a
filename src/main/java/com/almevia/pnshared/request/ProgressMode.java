/*
 * Selects whether RequestTask shows a progress dialog, and whether it is cancelable.
 */
package com.almevia.pnshared.request;

public enum ProgressMode {
	NoProgress, ProgressCancelable, ProgressNoCancel
}
