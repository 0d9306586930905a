/*
 * These are the two display modes of the splash fragment: normal startup or error.
 */
package com.almevia.pnshared.activity.startup;

enum StartupState {
	Start, Error
}
