package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Place;

/**
 * Stand-in for the AMap search SDK's GeocodeSearch (the real one asks AMap's servers): finds the
 * address of a point from the nearest bundled place ({@link Place}) and answers on the main
 * thread with code 1000 (empty texts outside the places' coverage), or 1901 without a point.
 */
public class GeocodeSearch {
    /** AMap's own coordinate system. */
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            LatLonPoint point = query == null ? null : query.getPoint();
            if (point == null) {
                listener.onRegeocodeSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                return;
            }
            Place place = Place.nearest(point.getLatitude(), point.getLongitude());
            RegeocodeAddress address = place == null ? new RegeocodeAddress("", "", "", "")
                    : new RegeocodeAddress(place.province, place.city, place.district, place.formatAddress());
            listener.onRegeocodeSearched(new RegeocodeResult(query, address), AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
