/*
 * Contract for anything clustered on the map: it exposes only a position.
 */
package com.fendatix.maplib.cluster.model.imodel;

import com.amap.api.maps.model.LatLng;

public interface IClusterItem {
    LatLng getPosition();
}
