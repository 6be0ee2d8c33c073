/*
 * Throttles clicks per View with two independent timestamp maps, both checked through isWithin.
 * isFastClick uses a fixed 500 ms interval and isSpecificTimeClick a caller-chosen one.
 */
package com.fendatix.common.utils.android;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 类描述：防止重复点击。isFastClick 与 isSpecificTimeClick 各自记录每个 View 上次被放行的时刻
 */
public class ViewClickUtils {

    /**
     * isFastClick 的间隔，毫秒
     */
    private static final long FAST_CLICK_INTERVAL = 500;

    /**
     * Weak keys let a View be garbage-collected once nothing else refers to it.
     */
    private static final Map<View, Long> lastFastClicks = new WeakHashMap<>();
    private static final Map<View, Long> lastSpecificClicks = new WeakHashMap<>();

    private ViewClickUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 距同一 View 上次放行的点击不足 500 毫秒时返回 true（应忽略这次点击）
     */
    public static boolean isFastClick(View view) {
        return isWithin(lastFastClicks, view, FAST_CLICK_INTERVAL);
    }

    /**
     * 距同一 View 上次放行的点击不足 interval 毫秒时返回 true（应忽略这次点击）
     */
    public static boolean isSpecificTimeClick(View view, long interval) {
        return isWithin(lastSpecificClicks, view, interval);
    }

    /**
     * Synchronized so the check and the update happen as one step. The first click on a View is
     * always let through. A suppressed click does not refresh the timestamp, so the window runs
     * from the last click let through. Example: with 500 ms, clicks at 0, 300 and 600 ms let
     * through 0 and 600. elapsedRealtime is unaffected by changes to the wall clock.
     */
    private static synchronized boolean isWithin(Map<View, Long> lastClicks, View view, long interval) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(view);
        if (last != null && now - last < interval) {
            return true;
        }
        lastClicks.put(view, now);
        return false;
    }
}
