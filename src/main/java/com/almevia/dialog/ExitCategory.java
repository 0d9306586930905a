/*
 * Coarse groups into which ExitReason values sort their exit causes.
 */
package com.almevia.dialog;

public enum ExitCategory {
	Error, Network, InternetDisabled, Reset, Gcm, Version, TrialExpired, PaidLicenseInvalid, UserAbort , Play
}
