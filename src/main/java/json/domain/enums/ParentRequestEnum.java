/*
 * Requests a parent can send to the child app.
 */
package json.domain.enums;

public enum ParentRequestEnum {
	POSITION, SEARCH, STANDBY, QUICK_LOCATE, GET_DATA;
}
