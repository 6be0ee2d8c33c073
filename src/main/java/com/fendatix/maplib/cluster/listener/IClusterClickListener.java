/*
 * Callback for a tapped map marker, receiving the marker and the cluster items it groups.
 */
package com.fendatix.maplib.cluster.listener;

import com.amap.api.maps.model.Marker;
import com.fendatix.maplib.cluster.model.imodel.IClusterItem;

import java.util.List;

public interface IClusterClickListener {
    void onClick(Marker marker, List<IClusterItem> clusterItems);
}
