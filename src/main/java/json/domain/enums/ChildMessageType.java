/*
 * Message kinds a child can send, used to choose the panic alarm text.
 */
package json.domain.enums;

public enum ChildMessageType {
	Ok,
	PickMeUp,
	Help;
}
