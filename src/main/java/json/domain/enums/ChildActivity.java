/*
 * Defines the child's movement activities, each with a display string resource and its own numeric
 * type. Constants can be recovered from the platform's detected-activity codes or from stored type
 * numbers.
 */
package json.domain.enums;

import android.content.Context;

import com.medicgeo.app.R;

public enum ChildActivity {
	UNKNOWN( R.string.device_activity_unknown, 0 ),
	ON_FOOT( R.string.device_activity_on_foot, 1 ),
	IN_VEHICLE( R.string.device_activity_in_vehicle, 2 ),
	ON_BICYCLE( R.string.device_activity_on_bicycle, 3 ),
	STILL( R.string.device_activity_not_moving, 4 ),
	TILTING( R.string.device_activity_tilting, 5 ),
	DEVICE_LOST( R.string.device_activity_still_since_more_than_2_minutes, 6 ),
	RUNNING( R.string.device_activity_on_foot, 7 ),
	WALKING( R.string.device_activity_on_foot,8 );
	
	private final int resId;
	private final int type;
	
	private ChildActivity( int resId, int type ){
		this.resId = resId;
		this.type = type;
	}
	
	// maps the platform's detected-activity codes to our own values
	public static ChildActivity decodeAndroidCodes( final int code ){
		// Platform codes and our type numbers differ: code 0 gives IN_VEHICLE, whose type is 2,
		// and codes such as 4 or 6 give UNKNOWN.
		switch( code ){
			case 2:
				return ON_FOOT;
			case 3:
				return STILL;
			case 5:
				return TILTING;
			case 0:
				return IN_VEHICLE;
			case 1:
				return ON_BICYCLE;
			case 8:
				return RUNNING;
			case 7:
				return WALKING;
			default:
				return UNKNOWN;
		}
	}
	
	/**
	 * Searches linearly by type number and returns null when no constant matches, e.g. 9.
	 */
	public static ChildActivity valueOf( final int type ){
		for( ChildActivity el : ChildActivity.values() ){
			if( el.getType() == type ){
				return el;
			}
		}
		return null;
	}
	
	public int getResId(){
		return this.resId;
	}
	
	public String getString( Context context ){
		return context.getString( this.resId );
	}

	public int getType() {
		return type;
	}
}
