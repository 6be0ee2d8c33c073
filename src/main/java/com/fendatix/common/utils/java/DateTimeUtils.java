/*
 * Reformats server timestamps into short month-day-time text and compares two dates by calendar
 * day. Formatters and calendars are created fresh on each call.
 */
package com.fendatix.common.utils.java;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 类描述：日期时间的解析与显示，服务端时间格式为 yyyy-MM-dd HH:mm:ss
 */
public class DateTimeUtils {

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private DateTimeUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 显示用的短时间，例如 "2017-06-05 14:30:00" 得 "06-05 14:30"
     */
    public static String getTimeInfo(String time) {
        return getTimeInfo(time, "-");
    }

    /**
     * 用 separator 分隔月、日的短时间，例如 separator 为 "/" 时得 "06/05 14:30"。
     * time 为 null 或空时返回空字符串，无法解析时原样返回
     */
    public static String getTimeInfo(String time, String separator) {
        if (time == null || time.isEmpty()) {
            return "";
        }
        try {
            // A new SimpleDateFormat per call avoids sharing a formatter that is not thread-safe.
            // parse reads from the start and ignores any text after the seconds.
            Date date = new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).parse(time);
            // The separator is quoted so it is taken literally; with "/" the pattern becomes
            // MM'/'dd HH:mm.
            return new SimpleDateFormat("MM'" + separator + "'dd HH:mm", Locale.CHINA).format(date);
        } catch (ParseException e) {
            // Text that does not begin in the server format, such as "2017/06/05", is returned
            // unchanged.
            return time;
        }
    }

    /**
     * 两个时刻是否在同一天（本地时区）
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        // Year together with day of year identifies a day in the default time zone, so 23:59 and
        // 00:01 on the next day are not the same day.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
