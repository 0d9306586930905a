/*
 * Lists the alarm kinds and maps each to the Android string resource id of its alarm text; panic
 * alarms are further split by the child's message type.
 */
package json.domain.enums;

import com.medicgeo.app.R;

public enum AlarmType {
	GUARDING_AREA_LEFT,
	GUARDING_AREA_DELETED,
	/* Meldung, dass Handy weg ist...*/
	DEVICE_LOST,
	CHILD_IN_PANIC,
	CONNECTION_TO_CHILD_DEVICE_LOST,
	GPS_SIGNAL_LOST,
	GPS_PERMISSION_DENIED,
	LOW_BATTERY_STATE;
	
	public static int getResId( AlarmType aType, ChildMessageType msgType ){
		// Starts at the device-lost text, which DEVICE_LOST and CONNECTION_TO_CHILD_DEVICE_LOST
		// keep because their cases only break.
		int resId = R.string.alarm_DEVICE_LOST;
		switch( aType ){
			case GUARDING_AREA_LEFT:
				resId = R.string.alarm_GUARDING_AREA_LEFT;
				break;
			case GUARDING_AREA_DELETED:
				resId = R.string.alarm_GUARDING_AREA_DELETED;
				break;
			case DEVICE_LOST:
				break;
			case CHILD_IN_PANIC:
				// Ok and PickMeUp get their own texts, while Help or a null msgType gets the help
				// text.
				resId = msgType == ChildMessageType.Ok ?
					R.string.alarm_CHILD_MESSAGE_OK :
					( msgType == ChildMessageType.PickMeUp ? R.string.alarm_CHILD_MESSAGE_PICK_ME_UP : R.string.alarm_CHILD_MESSAGE_HELP );
				break;
			case CONNECTION_TO_CHILD_DEVICE_LOST:
				break;
			case GPS_SIGNAL_LOST:
				resId = R.string.alarm_GPS_SIGNAL_LOST;
				break;
			case GPS_PERMISSION_DENIED:
				resId = R.string.alarm_GPS_PERMISSION_DENIED;
				break;
			case LOW_BATTERY_STATE:
				resId = R.string.alarm_LOW_BATTERY_STATE;
				break;
			default:
				resId = 0;
				break;
		}
		return resId;
	}
}
