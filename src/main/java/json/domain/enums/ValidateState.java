/*
 * Results of a validation: OK, a complete reset or a restart.
 */
package json.domain.enums;

public enum ValidateState {
	OK,
	COMPLETE_RESET,
	RESTART;
}
