package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Part of the AMap search stand-in (not a class of the real SDK, whose places come from AMap's
 * servers): the small bundled place list that PoiSearch, GeocodeSearch and AMapLocationClient
 * answer from. All places are in 杭州 (Hangzhou).
 */
public final class Place {
    /** A point further than this from every place has no known address. */
    public static final double COVERAGE_METRES = 50 * 1000;

    public static final List<Place> ALL = Collections.unmodifiableList(Arrays.asList(
            new Place("B0001", "西湖", "西湖区", "龙井路1号", 30.2425, 120.1500),
            new Place("B0002", "武林广场", "拱墅区", "体育场路与延安路交叉口", 30.2741, 120.1631),
            new Place("B0003", "杭州火车站", "上城区", "环城东路1号", 30.2447, 120.1826),
            new Place("B0004", "杭州东站", "上城区", "天城路1号", 30.2906, 120.2127),
            new Place("B0005", "杭州市民中心", "上城区", "解放东路18号", 30.2459, 120.2115),
            new Place("B0006", "西溪国家湿地公园", "西湖区", "天目山路518号", 30.2700, 120.0640),
            new Place("B0007", "浙江大学紫金港校区", "西湖区", "余杭塘路866号", 30.3046, 120.0854),
            new Place("B0008", "杭州萧山国际机场", "萧山区", "机场大道", 30.2295, 120.4344)));

    public final String id;
    public final String name;
    public final String province = "浙江省";
    public final String city = "杭州市";
    public final String district;
    public final String address;
    public final double latitude;
    public final double longitude;

    private Place(String id, String name, String district, String address, double latitude, double longitude) {
        this.id = id;
        this.name = name;
        this.district = district;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** e.g. 浙江省杭州市西湖区龙井路1号西湖 */
    public String formatAddress() {
        return province + city + district + address + name;
    }

    public double distanceTo(double lat, double lng) {
        return AMapUtils.calculateLineDistance(new LatLng(latitude, longitude), new LatLng(lat, lng));
    }

    /** The nearest place within {@link #COVERAGE_METRES}, or null. */
    public static Place nearest(double lat, double lng) {
        Place nearest = null;
        for (Place place : ALL) {
            if (place.distanceTo(lat, lng) <= COVERAGE_METRES
                    && (nearest == null || place.distanceTo(lat, lng) < nearest.distanceTo(lat, lng))) {
                nearest = place;
            }
        }
        return nearest;
    }
}
