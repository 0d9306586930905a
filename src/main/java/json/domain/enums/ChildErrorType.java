/*
 * Reduces a child device's reported problems and battery level to one error kind. It checks an
 * outdated version first, then GPS, network and Wi-Fi, then mobile data.
 */
package json.domain.enums;

import java.util.Set;

import json.services.domain.DeviceProblem;

public enum ChildErrorType {
	OK_NO_ERROR,
	CONNECTION_TO_CHILD_DEVICE_LOST,
	GPS_SIGNAL_LOST,
	LOW_BATTERY_STATE,
	GPS_PERMISSION_DENIED,
	ERROR_CHILD_VERSION_OUTDATED,
	GPS_OFF_AND_NETWORK_OFF,
	WLAN_OFF,
	GPS_ON_AND_NETWORK_OFF,
	GPS_OFF_NETWORK_ON_WLAN_ON,
	GPS_OFF_NETWORK_ON_WLAN_OFF,
	MOBILE_DATA_OFF;

	public static ChildErrorType convert( final Set<DeviceProblem> problems, final int batteryLevel ){
		// Battery is checked only when there are no problems: level 5 gives LOW_BATTERY_STATE,
		// while 0 or 10 give OK_NO_ERROR. With any problem present, the level is ignored.
		if( problems == null || problems.isEmpty() ){
			return batteryLevel > 0 && batteryLevel < 10 ? LOW_BATTERY_STATE : OK_NO_ERROR;
		}
		
		// VERSION_OUTDATED
		if( problems.contains( DeviceProblem.VERSION_OUTDATED ) ){
			return ERROR_CHILD_VERSION_OUTDATED;
		}

		// GPS_OFF, NETWORK_OFF, WIFI_OFF
		if( problems.contains( DeviceProblem.GPS_OFF ) 
				|| problems.contains( DeviceProblem.NETWORK_OFF )
				|| problems.contains( DeviceProblem.WIFI_OFF ) ){
			// GPS_OFF_AND_NETWORK_OFF
			if( problems.contains( DeviceProblem.GPS_OFF ) && problems.contains( DeviceProblem.NETWORK_OFF ) ){
				return GPS_OFF_AND_NETWORK_OFF;
			} else if( !problems.contains( DeviceProblem.GPS_OFF ) && !problems.contains( DeviceProblem.NETWORK_OFF ) ){
				// wlan_off
				return WLAN_OFF;
			} else if( !problems.contains( DeviceProblem.GPS_OFF ) ){
				// GPS ON, NW OFF
				return GPS_ON_AND_NETWORK_OFF;
			} else if( problems.contains( DeviceProblem.WIFI_OFF ) ){
				// Here GPS_OFF is set without NETWORK_OFF, so GPS_OFF plus WIFI_OFF ends here and
				// GPS_OFF alone falls to the else.
				return GPS_OFF_NETWORK_ON_WLAN_OFF;
			} else{
				return GPS_OFF_NETWORK_ON_WLAN_ON;
			}
		}
		
		// then MOBILE_OFF
		if( problems.contains( DeviceProblem.MOBILE_DATA_OFF ) ){
			// Reached only when none of GPS_OFF, NETWORK_OFF and WIFI_OFF is present.
			return MOBILE_DATA_OFF;
		}
		
		return OK_NO_ERROR;
	} // convert
}
