/*
 * Runs a walking route search between two points and checks the first path's distance and
 * duration, plus the start and target echoed back. It also checks the failure when the start is
 * missing. The helper registers a RouteSearchAdapter that overrides only the walk callback, starts
 * the asynchronous calculation and idles the main looper so the callback fills the fields.
 */
package com.fendatix.maplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.fendatix.maplib.listener.RouteSearchAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The walk route the Home and outlet screens draw: distance in metres, duration in seconds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalkRouteSearchTest {

    /**
     * JUnit builds a new instance for each test, so these start as null and 0 and stay so if no
     * callback arrives.
     */
    private WalkRouteResult result;
    private int code;

    private void search(LatLonPoint from, LatLonPoint to) {
        RouteSearch search = new RouteSearch(RuntimeEnvironment.getApplication());
        search.setRouteSearchListener(new RouteSearchAdapter() {
            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
                result = walkRouteResult;
                code = errorCode;
            }
        });
        search.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(new RouteSearch.FromAndTo(from, to)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void walkRouteOfTwoPointsHasHaversineDistanceAndWalkingDuration() {
        // 0.01 degree of latitude = 6371 km * 0.01 * pi / 180 = 1111.95 m; at 1.2 m/s 927 s
        LatLonPoint from = new LatLonPoint(30.25, 120.16);
        // Only the latitude differs, so the expected distance is a pure meridian arc.
        LatLonPoint to = new LatLonPoint(30.26, 120.16);
        search(from, to);

        assertEquals(1000, code);
        WalkPath path = result.getPaths().get(0);
        // A tolerance of 0.5 m allows for rounding of the 1111.95 m figure.
        assertEquals(1111.95, path.getDistance(), 0.5);
        // 1111.95 m at 1.2 m/s is 926.6 s, which the expected value takes as a whole 927 seconds.
        assertEquals(927, path.getDuration());
        // Start and target are compared by equals, not identity.
        assertEquals(from, result.getStartPos());
        assertEquals(to, result.getTargetPos());
    }

    @Test
    public void routeWithoutStartIsAnError() {
        // With a null start the test expects no result object and a code other than the success
        // code 1000.
        search(null, new LatLonPoint(30.26, 120.16));

        assertNull(result);
        assertNotEquals(1000, code);
    }
}
