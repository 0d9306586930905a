package com.almevia.pnparent.alarm;

import android.content.Context;

import com.medicgeo.app.R;
import com.almevia.pnshared.helpers.DeviceTimeUtils;
import com.almevia.pnshared.helpers.TimeAgoFormatter;

/*
 * formats time values as time ago or guarding end time texts
 */
public class TimeTextFormatter {
	
	public static String formatStatusTimeAgo(final Context context, final int resourceId, final int part) {
		String prefix = context.getString(R.string.status_time_ago_prefix);
		String suffix = context.getString(R.string.status_time_ago_postfix);
		// An empty prefix or suffix adds no stray space.
		prefix = prefix.length() > 0 ? prefix + " " : "";
		suffix = suffix.length() > 0 ? " " + suffix : "";
		return prefix+"" + part + " " + context.getResources().getString(resourceId) + suffix;
	}
	
	public static String formatDuration(final Context context, final long timeLeft) { 
		return TimeAgoFormatter.formatTimeAgo(context, DeviceTimeUtils.elapsedSince(timeLeft));
	}
	
	private static String formatGuardingEndTime(final Context context, final int resourceId, final int part) {
		String prefix = context.getString(R.string.guarding_endtime_prefix);
		String suffix = context.getString(R.string.guarding_endtime_postfix);
		
		prefix = prefix.length() > 0 ? prefix + " " : "";
		suffix = suffix.length() > 0 ? " " + suffix : "";

		return prefix+"" + part + " " + context.getResources().getString(resourceId) + suffix;
	}
	
	/**
	 * Zeit für Ende der Überwachung
	 * 
	 * @param context
	 * @param timeLeftMs
	 * @return
	 */
	public static String formatGuardingTimeLeft(final Context context, final long timeLeftMs) { 
		// nun kommt eine fallunterscheidung
		
		// 1. wenn zeit abgelaufen ist, zeigen wir Keine Überwachung an
		if (timeLeftMs < 1) {
			return context.getResources().getString(R.string.guarding_expired);
		} 
		// 2. wenn die Zeit weniger als 95 Sekunden ist, geben wir die zeit in Sekunden an, aufgerundet auf 5er Schritte
		else if (timeLeftMs < 95000L) {
			// Always rounds up to the next multiple of 5 seconds, even on exact multiples. For
			// example, 12000 ms gives floor(2.4)+1=3 and then 15, while 10000 ms gives 15 as well.
			int part = (int) Math.round(Math.floor((double)timeLeftMs/(double)5000)+1)*5;
			return formatGuardingEndTime(context, R.string.guarding_time_seconds, part);
		} 
		// 3. wenn die Zeit weniger als zwei Stunden ist, dann geben wir die zeit in Minuten an
		else if (timeLeftMs < 7200000L) {
			// Rounds to the nearest minute. For example, 95000 ms gives 1.58, which becomes 2, so
			// this branch shows at most 120.
			int part = Math.round(timeLeftMs/60000.0F);
			return formatGuardingEndTime(context, R.string.guarding_time_minutes, part);
		} 
		// 4. mehr als zwei stunden zeit geben wir in stunden an
		else {
			// Rounds to the nearest hour, with halves going up. For example, 9000000 ms gives 2.5,
			// which becomes 3.
			int part = Math.round(timeLeftMs/3.6E06F);
			return formatGuardingEndTime(context, R.string.guarding_time_hours, part);
		}
		
	}
	

}
