package com.amap.api.maps.model;

/**
 * Stand-in for the AMap SDK's NaviPara: the target and style handed to the AMap app for
 * navigation (see AMapUtils.openAMapNavi).
 */
public class NaviPara {
    private LatLng targetPoint;
    private int naviStyle;

    public void setTargetPoint(LatLng targetPoint) {
        this.targetPoint = targetPoint;
    }

    public LatLng getTargetPoint() {
        return targetPoint;
    }

    public void setNaviStyle(int naviStyle) {
        this.naviStyle = naviStyle;
    }

    public int getNaviStyle() {
        return naviStyle;
    }
}
