package com.android.applibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time and duration text.
 */
public class TimeUtils {

    /**
     * Epoch milliseconds in the given format.
     */
    public static String formatTime(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    /**
     * A duration in seconds (decimal string) as "X小时Y分钟", or "Y分钟" under an hour; seconds are
     * dropped, e.g. "5400" -> "1小时30分钟", "90" -> "1分钟".
     */
    public static String formatDuration(String seconds) {
        long total = Long.parseLong(seconds);
        long hours = total / 3600;
        long minutes = total % 3600 / 60;
        if (hours > 0) {
            return hours + "小时" + minutes + "分钟";
        }
        return minutes + "分钟";
    }

    /**
     * A count-down/count-up value in seconds as "mm:ss", or "HH:mm:ss" from one hour on, e.g.
     * 90 -> "01:30", 3725 -> "01:02:05". Negative values count as 0.
     */
    public static String formatCountTime(long seconds) {
        long total = Math.max(seconds, 0);
        long hours = total / 3600;
        long minutes = total % 3600 / 60;
        long secs = total % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" in the device time zone -> epoch milliseconds as a decimal string.
     */
    public static String dateToTimestamp(String dateTime) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return String.valueOf(format.parse(dateTime).getTime());
    }
}
