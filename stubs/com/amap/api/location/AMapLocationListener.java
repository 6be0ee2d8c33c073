package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's AMapLocationListener: receives each position report.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
