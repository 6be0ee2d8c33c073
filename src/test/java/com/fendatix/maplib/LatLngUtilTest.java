package com.fendatix.maplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.model.LatLng;
import com.fendatix.maplib.utils.LatLngUtil;

import org.junit.Test;

/** HomeActivity compares these distances with 10 * 1000, so they must be metres. */
public class LatLngUtilTest {

    @Test
    public void distanceIsInMetres() {
        // 1 degree of longitude on the equator = 6371 km * pi / 180 = 111194.9 m
        assertEquals(111194.9, LatLngUtil.getDistance(new LatLng(0, 120), new LatLng(0, 121)), 1);
        // West Lake to Hangzhou airport, about 28 km: beyond the 10 km "no car nearby" limit
        double toAirport = LatLngUtil.getDistance(new LatLng(30.2425, 120.1500), new LatLng(30.2295, 120.4344));
        assertTrue(toAirport > 27000 && toAirport < 28000);
    }
}
