package com.amap.api.maps.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap SDK's Polyline: a line kept by AMap and drawn by the MapView.
 */
public final class Polyline {
    private final View mapView;
    private final PolylineOptions options;
    private boolean removed;

    public Polyline(View mapView, PolylineOptions options) {
        this.mapView = mapView;
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(options.getPoints());
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public void remove() {
        removed = true;
        mapView.postInvalidate();
    }

    public boolean isRemoved() {
        return removed;
    }
}
