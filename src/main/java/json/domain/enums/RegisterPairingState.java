/*
 * Possible results of registering a pairing.
 */
package json.domain.enums;

public enum RegisterPairingState {
	OK, CHILD_ID_WRONG, WRONG_NAME, EXPIRED, UNKNOWN;
}
