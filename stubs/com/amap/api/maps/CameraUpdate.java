package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * Stand-in for the AMap SDK's CameraUpdate: a change of the camera, made by CameraUpdateFactory
 * and applied by AMap.moveCamera/animateCamera.
 */
public abstract class CameraUpdate {
    /** The camera after this change, for a map of the given size in pixels. */
    abstract CameraPosition apply(CameraPosition current, int width, int height);
}
