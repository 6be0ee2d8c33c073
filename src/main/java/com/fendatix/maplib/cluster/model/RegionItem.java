/*
 * Cluster item holding a map position and a title, both set once in the constructor; getPosition
 * meets the cluster contract and getTitle adds a label.
 */
package com.fendatix.maplib.cluster.model;

import com.amap.api.maps.model.LatLng;
import com.fendatix.maplib.cluster.model.imodel.IClusterItem;

public class RegionItem implements IClusterItem {
    private LatLng mLatLng;
    private String mTitle;

    public RegionItem(LatLng latLng, String title) {
        mLatLng = latLng;
        mTitle = title;
    }

    @Override
    public LatLng getPosition() {
        return mLatLng;
    }

    public String getTitle() {
        return mTitle;
    }
}
