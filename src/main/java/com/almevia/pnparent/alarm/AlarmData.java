/*
 * An immutable carrier: the constructor stores the three values without checking them and the
 * getters return them unchanged, so callers must test messageType for null before using it.
 */
package com.almevia.pnparent.alarm;

import json.domain.enums.AlarmType;
import json.domain.enums.ChildMessageType;

/**
 * One pushed alarm: the server's localized text, the alarm type and, for a child's message, its
 * message type (null otherwise).
 */
public class AlarmData {

	private final String message;
	private final AlarmType type;
	private final ChildMessageType messageType;

	public AlarmData(String message, AlarmType type, ChildMessageType messageType) {
		this.message = message;
		this.type = type;
		this.messageType = messageType;
	}

	public String getMessage() {
		return message;
	}

	public AlarmType getType() {
		return type;
	}

	public ChildMessageType getMessageType() {
		return messageType;
	}
}
