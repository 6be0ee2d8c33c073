package com.amap.api.maps;

import android.location.Location;

/**
 * Stand-in for the AMap SDK's LocationSource: the app supplies the positions of the map's
 * my-location layer. AMap activates it when that layer is enabled.
 */
public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
