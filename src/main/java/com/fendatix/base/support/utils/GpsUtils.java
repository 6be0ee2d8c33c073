/*
 * Reports whether any location source is switched on by asking the system LocationManager about
 * its GPS and network providers.
 */
package com.fendatix.base.support.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * 类描述：定位服务状态
 */
public class GpsUtils {

    private GpsUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * GPS 或网络定位任一打开即为 true
     */
    public static boolean isOPen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // If GPS is on, the network provider is not checked; a missing service gives false.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
