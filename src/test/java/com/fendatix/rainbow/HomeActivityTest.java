package com.fendatix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.fendatix.rainbow.activity.HomeActivity;
import com.fendatix.rainbow.activity.SplashActivity;
import com.fendatix.rainbow.app.App;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** Home: the start's end, its map of outlets and its slide-up panel of an outlet's cars. */
public class HomeActivityTest extends BackendTest {

    /** The backend's outlets of 杭州 (seed.json), each with its count of cars. */
    private static final Map<String, String> OUTLETS = new HashMap<>();

    static {
        OUTLETS.put("武林广场网点", "3");
        OUTLETS.put("西湖文化广场网点", "2");
        OUTLETS.put("龙翔桥网点", "1");
        OUTLETS.put("杭州火车站网点", "0");
    }

    @Test
    public void startReachesHomeWithTheCitysOutletsOnTheMap() throws Exception {
        StartApp.grantPermissions();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (screen != null && !(screen instanceof HomeActivity)) {
            screen = StartApp.follow(screen, 5);
        }
        HomeActivity home = (HomeActivity) screen;
        // the phone's fix, amid the outlets, so that all of them are on the screen
        placeWhenCitiesKnown(30.262, 120.173);
        runUntil(5, () -> StartApp.outletsOnMap(home).size() == OUTLETS.size());
        assertEquals(OUTLETS, StartApp.outletsOnMap(home));
    }

    @Test
    public void tapOnAnOutletShowsItsCarsInThePanel() throws Exception {
        HomeActivity home = home(StartApp.LAT, StartApp.LNG);
        tapOutlet(home, "武林广场网点");
        RecyclerView carousel = (RecyclerView) home.findViewById(R.id.id_snapping_recycler_view);
        runUntil(5, () -> carousel.getAdapter() != null);

        assertEquals(View.VISIBLE, home.findViewById(R.id.id_btn_using_car_confirm).getVisibility());
        assertEquals("武林广场网点", text(home, R.id.id_item_outlet_name));
        assertEquals(3, carousel.getAdapter().getItemCount());
        assertEquals("浙A·D1001/奇瑞eQ", text(home, R.id.id_item_car_name));
        assertEquals("86%", text(home, R.id.id_item_car_color));
        assertEquals("0.15+0.5", text(home, R.id.id_item_car_price));
        assertEquals("5", text(home, R.id.id_item_car_insurance));

        // the next outlet's first car (北汽EC180) has no prices: the last car's are not left on
        JsonObject ec180 = server.seed.getAsJsonArray("carModels").get(1).getAsJsonObject();
        JsonObject prices = ec180.deepCopy();
        try {
            ec180.addProperty("priceMinute", "0");
            ec180.addProperty("priceBattery", 0);
            ec180.addProperty("priceInsurance", "0");
            tapOutlet(home, "西湖文化广场网点");
            assertTrue(runUntil(5, () -> text(home, R.id.id_item_car_name).equals("浙A·D1004/北汽EC180")));
            assertEquals("", text(home, R.id.id_item_car_price));
            assertEquals(View.GONE, home.findViewById(R.id.id_rl_insurance).getVisibility());

            // the backend fails on 龙翔桥网点's car: the panel stops loading and shows no car
            server.seed.getAsJsonArray("carModels").remove(ec180);
            tapOutlet(home, "龙翔桥网点");
            assertTrue(runUntil(5, () -> home.findViewById(R.id.id_outlets_progress_bar).getVisibility() == View.GONE));
            assertEquals(View.VISIBLE, home.findViewById(R.id.id_fl_no_car).getVisibility());
        } finally {
            server.seed.getAsJsonArray("carModels").remove(ec180);
            server.seed.getAsJsonArray("carModels").add(prices);
        }
    }

    @Test
    public void useCarPicksTheNearestOutletThatHasCars() throws Exception {
        // by 杭州火车站网点, which has no car; 龙翔桥网点 is the nearest with one
        HomeActivity home = home(30.2450, 120.1822);
        View useCar = home.findViewById(R.id.id_img_using_car);
        tap(useCar, useCar.getWidth() / 2f, useCar.getHeight() / 2f);
        runUntil(5, () -> !text(home, R.id.id_item_car_distance_mile).equals("--")
                && !text(home, R.id.id_item_car_distance_mile).isEmpty());

        assertEquals("龙翔桥网点", text(home, R.id.id_item_outlet_name));
        assertEquals("浙A·D1006/北汽EC180", text(home, R.id.id_item_car_name));
        assertTrue(text(home, R.id.id_item_car_distance_mile), text(home, R.id.id_item_car_distance_mile).contains("公里"));
    }

    /** Home opened as the ad screen opens it, with the phone at the place, once its outlets show. */
    private static HomeActivity home(double lat, double lng) throws Exception {
        StartApp.grantPermissions();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent()).setup().get();
        placeWhenCitiesKnown(lat, lng);
        assertTrue(runUntil(5, () -> !StartApp.outletsOnMap(home).isEmpty()));
        return home;
    }

    /**
     * The phone's position fix, once Home knows the backend's cities (Home loads outlets only for
     * a known city; on a phone, as with the location stand-in, the first fix comes after the list
     * Home asks for, and waiting for the list keeps the test free of that race).
     */
    private static void placeWhenCitiesKnown(double lat, double lng) throws Exception {
        runUntil(5, () -> !App.getCityList().isEmpty());
        StartApp.place(lat, lng);
    }

    /** A tap on the outlet's marker. */
    static void tapOutlet(Activity home, String name) {
        AMap map = map(home);
        Marker outlet = null;
        for (Marker marker : map.getMapScreenMarkers()) {
            if (marker.getTitle() != null && marker.getTitle().contains(name)) {
                outlet = marker;
            }
        }
        assertNotNull(outlet);
        Point point = map.getProjection().toScreenLocation(outlet.getPosition());
        tap(home.findViewById(R.id.id_map), point.x, point.y - 5);
    }

    private static AMap map(Activity home) {
        return StartApp.map(home);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
