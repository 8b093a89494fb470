package app.editor.util;

import java.util.Calendar;

/**
 * Date helpers.
 */
public class TimeUtils {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * How many calendar days today is after the day of the given time: 0 for today, 1 for
     * yesterday, negative for a day still to come.
     */
    public static int compareToToday(long timeMillis) {
        long days = Math.round((startOfDay(System.currentTimeMillis()) - startOfDay(timeMillis)) / (double) DAY_MILLIS);
        return (int) days;
    }

    private static long startOfDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
