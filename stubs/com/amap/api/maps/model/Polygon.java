package com.amap.api.maps.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap SDK's Polygon: a filled area kept by AMap and drawn by the MapView.
 */
public final class Polygon {
    private final View mapView;
    private final PolygonOptions options;
    private boolean removed;

    public Polygon(View mapView, PolygonOptions options) {
        this.mapView = mapView;
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(options.getPoints());
    }

    public PolygonOptions getOptions() {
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
