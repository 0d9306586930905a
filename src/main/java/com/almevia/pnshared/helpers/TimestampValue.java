/*
 * Immutable millisecond value plus a sign flag, converted to and from one signed long for storage
 * in preferences.
 */
package com.almevia.pnshared.helpers;

/**
 * Date/timestamp value in milliseconds with a positive/negative flag.
 */
public final class TimestampValue {
	
	private final long value;
    private final boolean positive;
	
    public TimestampValue(long value, boolean positive) {
		this.value = value;
        this.positive = positive;
    }
    
    public static TimestampValue fromSignedMillis(long milliseconds) {
        // Negative input is stored as its magnitude with positive false. Zero counts as positive.
        return milliseconds < 0 ? new TimestampValue(-milliseconds, false) : new TimestampValue(milliseconds, true);
    }
    
    public static TimestampValue now(boolean positive) {
        return new TimestampValue(System.currentTimeMillis(), positive);
    }

    public static TimestampValue zero() {
    	return new TimestampValue(0l, false);
    }

	public long getValue() {
		return value;
	}

	public boolean isPositive() {
		return positive;
	}

	/**
	 * Ignores the sign flag. With value 1000 and a jump of 500, the result is true once the
	 * current time exceeds 1500.
	 */
	public boolean isExpired(long timeJumpMilliseconds) {
		return value + timeJumpMilliseconds < System.currentTimeMillis();
	}

    public long getSignedValue() {
        // Zero always maps to 0, so the flag of a zero timestamp is lost on a round trip.
        if(value != 0) return positive ? value : -value;
        else return 0;
    }
}
