/*
 * Formats times of day as HH:mm:ss in the default calendar's zone; the instance methods overwrite
 * the shared calendar and date fields on each call.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import multime.MultiME;

final class TimeUtil {

	Calendar calendar;
	Date date;

	static {
		MultiME.classLoaded("bh");
	}

	/**
	 * Zero-pads to two digits: 7 gives "07", 42 gives "42".
	 */
	private static String padTwo(int n) {
		return ((n<10) ? "0" : "") + n;
	}

	public final String formatTime(long millis) {
		calendar = Calendar.getInstance();
		date = calendar.getTime();
		// The date borrowed from the calendar is moved to millis and set back, so the fields read
		// below describe millis.
		date.setTime(millis);
		calendar.setTime(date);
		return padTwo(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
				+ padTwo(calendar.get(Calendar.MINUTE)) + ":"
				+ padTwo(calendar.get(Calendar.SECOND));
	}
	public final String formatNow() {
		calendar = Calendar.getInstance();
		return padTwo(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
				+ padTwo(calendar.get(Calendar.MINUTE)) + ":"
				+ padTwo(calendar.get(Calendar.SECOND));
	}

	public final int getSeconds(){
		calendar = Calendar.getInstance();
		return calendar.get(Calendar.SECOND);
	}

	public static long currentMillis() {
		return Calendar.getInstance().getTime().getTime();
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("bh");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
