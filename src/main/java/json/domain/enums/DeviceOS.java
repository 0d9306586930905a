/*
 * Device operating systems with numeric codes; get maps a code back to a constant, and any unknown
 * code gives Unkown.
 */
package json.domain.enums;

public enum DeviceOS {
	Unkown( 0 ), Android( 1 ), IOS( 2 ), IOS7( 3 );

	private final int code;

	private DeviceOS( int code ){
		this.code = code;
	}

	public static DeviceOS get( final int code ){
		switch( code ){
			case 0:
				return DeviceOS.Unkown;
			case 1:
				return DeviceOS.Android;
			case 2:
				return DeviceOS.IOS;
			case 3:
				return DeviceOS.IOS7;
		}
		return DeviceOS.Unkown;
	}
	
	public int getCode(){
		return this.code;
	}
}
