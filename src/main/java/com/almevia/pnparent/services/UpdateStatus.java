/*
 * Outcome values for the status shared by PositionUpdateService.
 */
package com.almevia.pnparent.services;

public enum UpdateStatus {
	Ok, InternetOff, Network, Error, Retry
}
