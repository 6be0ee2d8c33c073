/*
 * Formats route durations and distances as Chinese text.
 */
package com.fendatix.maplib.utils;

/**
 * 地图文字工具：把路线的时间、长度转成易读的文字
 */
public class AMapUtil {

    private AMapUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 秒数转文字，如 45 → "45秒"，600 → "10分钟"，3900 → "1小时5分钟"
     */
    public static String getFriendlyTime(int second) {
        if (second >= 3600) {
            // Leftover seconds are dropped: 3661 gives "1小时1分钟", and 3600 gives "1小时".
            int minutes = second % 3600 / 60;
            return second / 3600 + "小时" + (minutes > 0 ? minutes + "分钟" : "");
        }
        // Also truncates: 125 gives "2分钟". Negative input falls through to seconds.
        if (second >= 60) {
            return second / 60 + "分钟";
        }
        return second + "秒";
    }

    /**
     * 米数转文字，如 850 → "850米"，1234 → "1.2公里"
     */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter >= 1000) {
            // One decimal, rounded: 1999 gives "2.0公里". Locale.CHINA keeps the period as decimal
            // point.
            return String.format(java.util.Locale.CHINA, "%.1f公里", lenMeter / 1000f);
        }
        return lenMeter + "米";
    }
}
