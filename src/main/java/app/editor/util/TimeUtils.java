package app.editor.util;

import java.util.Calendar;

public class TimeUtils {

	/**
	 * Compares the calendar day of time with today: positive when time lies on an earlier day,
	 * 0 on the same day, negative on a later day.
	 */
	public static int compareToToday(long time) {
		return Long.compare(startOfDay(System.currentTimeMillis()), startOfDay(time));
	}

	public static long startOfDay(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
