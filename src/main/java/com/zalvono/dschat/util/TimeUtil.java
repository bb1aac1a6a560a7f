package com.zalvono.dschat.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting for posts. All times are epoch milliseconds in the device time zone.
 */
public class TimeUtil {

    /**
     * These are skeletons, not patterns: they list the fields to show, and the locale decides
     * order and punctuation. "j" picks the locale's usual 12- or 24-hour clock.
     */
    private static final String SKELETON_DATE = "yyyyMMMd";
    private static final String SKELETON_DATE_TIME = "yyyyMMMdjmm";
    private static final String SKELETON_TIME = "jmm";

    private TimeUtil() {
    }

    /** Locale's pattern for year, month and day, e.g. "MMM d, y" in the US. */
    public static String getBestDatePattern() {
        return DateFormat.getBestDateTimePattern(Locale.getDefault(), SKELETON_DATE);
    }

    /** Locale's pattern for date plus hour and minute, e.g. "MMM d, y, h:mm a" in the US. */
    public static String getBestDateTimePattern() {
        return DateFormat.getBestDateTimePattern(Locale.getDefault(), SKELETON_DATE_TIME);
    }

    /** The date only, in the user's date settings. */
    public static String getDate(Context context, long timeMillis) {
        return DateFormat.getDateFormat(context).format(new Date(timeMillis));
    }

    /**
     * Time of day for a post made today, date and time for older ones.
     */
    public static String getDateTime(long timeMillis) {
        // "Today" means the same calendar day on the device, not the last 24 hours. A post from
        // 23:59 yesterday still shows its date.
        String skeleton = isPostCreatedAtToday(timeMillis) ? SKELETON_TIME : SKELETON_DATE_TIME;
        String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), skeleton);
        // Unlike getDate, this follows the locale only, not the device's 12/24-hour setting. A new
        // formatter is made on each call, so no formatter state is shared between callers.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    public static boolean isPostCreatedAtToday(long timeMillis) {
        return isSameDate(timeMillis, System.currentTimeMillis());
    }

    /** True when both times fall on the same calendar day. */
    public static boolean isSameDate(long first, long second) {
        // Both calendars use the default time zone. Checking YEAR as well keeps the same day of
        // different years apart.
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
