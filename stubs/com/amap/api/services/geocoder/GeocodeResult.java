package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap search SDK's GeocodeResult (address to point). The project never asks
 * for one; the type is only named by GeocodeSearch.OnGeocodeSearchListener.
 */
public class GeocodeResult {
    private GeocodeResult() {
    }
}
