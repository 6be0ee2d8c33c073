/*
 * Turns a walk route into one ordered list of map points: the start, every step's polyline points,
 * then the end. It draws that list as a single polyline, with optional start and end markers. It
 * keeps the map objects it adds so removeFromMap can take them off again, and zoomToSpan fits the
 * camera to the same points. Use order is constructor, addToMap, then removeFromMap to clear.
 */
package com.fendatix.maplib.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线图层：把步行路线画成一条折线，可带起点、终点标记
 */
public class CustomWalkRouteOverlay {
    /**
     * Route line color, parsed once for all overlays.
     */
    private static final int ROUTE_COLOR = Color.parseColor("#2E9BFF");

    private final Context mContext;
    private final AMap mAMap;
    /**
     * Always holds at least the start and end, so the first and last entries are valid marker
     * positions and the bounds are never empty.
     */
    private final List<LatLng> mPoints = new ArrayList<>();
    private Polyline mPolyline;
    private Marker mStartMarker;
    private Marker mEndMarker;

    public CustomWalkRouteOverlay(Context context, AMap aMap, WalkPath walkPath, LatLonPoint start, LatLonPoint end) {
        mContext = context;
        mAMap = aMap;
        mPoints.add(toLatLng(start));
        // A null path or step list still gives a straight line from start to end; start and end
        // themselves must not be null.
        if (walkPath != null && walkPath.getSteps() != null) {
            for (WalkStep step : walkPath.getSteps()) {
                for (LatLonPoint point : step.getPolyline()) {
                    mPoints.add(toLatLng(point));
                }
            }
        }
        mPoints.add(toLatLng(end));
    }

    /**
     * 画路线和起终点标记
     */
    public void addToMap() {
        addToMap(true);
    }

    /**
     * 画路线；showMarkers 为 false 时不画起终点标记（终点已有自己的标记时）
     */
    public void addToMap(boolean showMarkers) {
        // Width 4 dp becomes pixels through dp(), so 8 px at density 2. Call removeFromMap before
        // drawing again, because this call replaces the stored references and removeFromMap
        // removes only the latest ones.
        mPolyline = mAMap.addPolyline(new PolylineOptions().addAll(mPoints)
                .width(dp(4)).color(ROUTE_COLOR));
        if (showMarkers) {
            // The 0.5 anchors center each marker on its point.
            mStartMarker = mAMap.addMarker(new MarkerOptions().position(mPoints.get(0)).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
            mEndMarker = mAMap.addMarker(new MarkerOptions().position(mPoints.get(mPoints.size() - 1))
                    .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        }
    }

    /**
     * 移除本图层画过的路线和标记
     */
    public void removeFromMap() {
        // Each object is nulled after removal, so a second call does nothing.
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
        if (mStartMarker != null) {
            mStartMarker.remove();
            mStartMarker = null;
        }
        if (mEndMarker != null) {
            mEndMarker.remove();
            mEndMarker = null;
        }
    }

    /**
     * 移动镜头，让整条路线显示在地图中
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : mPoints) {
            builder.include(point);
        }
        // Padding is 50 dp rounded to whole pixels, e.g. 150 px at density 3.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), Math.round(dp(50))));
    }

    /**
     * Multiplies by the display density: 4 dp at density 2.75 gives 11.0 px.
     */
    private float dp(int dp) {
        return dp * mContext.getResources().getDisplayMetrics().density;
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
