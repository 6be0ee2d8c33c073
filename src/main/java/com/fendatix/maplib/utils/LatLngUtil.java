/*
 * Geometry helpers over map coordinates: straight-line distance delegated to AMapUtils, and a
 * bounding box built by including every point in a LatLngBounds builder.
 */
package com.fendatix.maplib.utils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.List;

/**
 * 经纬度工具：距离与范围
 */
public class LatLngUtil {

    private LatLngUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 两点间的直线距离，单位：米
     */
    public static double getDistance(LatLng from, LatLng to) {
        // Straight-line distance only; roads and paths are ignored.
        return AMapUtils.calculateLineDistance(from, to);
    }

    /**
     * 包含所有点的最小范围；列表不能为空
     */
    public static LatLngBounds getLatLngBounds(List<LatLng> latLngs) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng latLng : latLngs) {
            builder.include(latLng);
        }
        return builder.build();
    }
}
