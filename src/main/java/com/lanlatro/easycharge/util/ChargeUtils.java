package com.lanlatro.easycharge.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats charge times and durations for display.
 */
public class ChargeUtils {

    private ChargeUtils() {
    }

    /**
     * Splits a count of seconds into zero-padded hours, minutes and seconds: 3725 gives
     * {"01", "02", "05"}.
     */
    public static String[] splitTime(long seconds) {
        if (seconds < 0) seconds = 0;
        return new String[]{pad(seconds / 3600), pad(seconds % 3600 / 60), pad(seconds % 60)};
    }

    /**
     * Style 0 gives hours and minutes ("01:02"), any other style also the seconds ("01:02:05").
     */
    public static String formatDuration(long seconds, int style) {
        String[] time = splitTime(seconds);
        if (style == 0) {
            return time[0] + ":" + time[1];
        }
        return time[0] + ":" + time[1] + ":" + time[2];
    }

    public static String formatDuration(long seconds) {
        return formatDuration(seconds, 1);
    }

    /**
     * Date and time of a moment in milliseconds, e.g. "2024-05-01 08:30".
     */
    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * Time of day of a moment in milliseconds, e.g. "08:30".
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
    }

    private static String pad(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
