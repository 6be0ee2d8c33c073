/*
 * Exercises the map screens against the backend with a placed phone: outlet detail from a Home
 * marker, the return areas of short and long orders, charging piles from the user centre, and
 * address search answering back to Home. Markers are found by title on the AMap that
 * `StartApp.map` returns for a screen. The map projection turns each marker into a screen point,
 * and the tap lands 5 pixels above that point. The `home` and `pileScreen` helpers reach screens
 * as the app does, and `pileNames` splits pile marker titles. The cache test stops the server and
 * starts it again in finally, so later tests still have a backend.
 */
package com.fendatix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.fendatix.base.support.helper.RouterHelper;
import com.fendatix.imglib.mvp.ImageContentActivity;
import com.fendatix.maplib.mvp.MapFullScreenActivity;
import com.fendatix.rainbow.activity.HomeActivity;
import com.fendatix.rainbow.app.App;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The map screens (maplib): outlet detail, return area, charging piles, address search. */
public class MapScreensTest extends UserScreenTest {

    @Test
    public void outletDetailShowsTheWalkRouteAndOpensThePhotos() throws Exception {
        HomeActivity home = home(StartApp.LAT, StartApp.LNG);
        Marker outlet = null;
        // The last marker whose title contains the outlet name is kept; if none matches, `outlet`
        // stays null and the projection call below throws.
        for (Marker marker : StartApp.map(home).getMapScreenMarkers()) {
            if (marker.getTitle() != null && marker.getTitle().contains("武林广场网点")) {
                outlet = marker;
            }
        }
        Point point = StartApp.map(home).getProjection().toScreenLocation(outlet.getPosition());
        tap(home.findViewById(R.id.id_map), point.x, point.y - 5);
        RecyclerView carousel = (RecyclerView) home.findViewById(R.id.id_snapping_recycler_view);
        // The wait's result is not asserted; the click on the outlet name that follows fails if
        // the carousel never filled.
        runUntil(5, () -> carousel.getAdapter() != null);
        home.findViewById(R.id.id_item_outlet_name).performClick();
        Activity detail = StartApp.follow(home, 5);
        assertTrue(detail instanceof MapFullScreenActivity);

        // "--" is the distance before the walk route returns; only after it changes are the
        // distance and walking time compared.
        runUntil(5, () -> !text(detail, R.id.id_txt_distance).equals("--"));
        assertEquals("武林广场网点", text(detail, R.id.id_txt_name));
        assertEquals("1.7公里", text(detail, R.id.id_txt_distance));
        assertEquals("步行23分钟", text(detail, R.id.id_txt_walk_distance));

        // navigation: no map app here, so the AMap choice sends the user to get one
        detail.findViewById(R.id.id_img_nav).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The store intent is taken from the application's shadow, not the detail screen's.
        Intent store = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.autonavi.minimap", store.getDataString());

        // the outlet's marker shows its photo; a tap on it opens the gallery
        AMap map = StartApp.map(detail);
        Marker photo = null;
        for (Marker marker : map.getMapScreenMarkers()) {
            // The outlet photo marker is the one titled exactly "Des".
            if ("Des".equals(marker.getTitle())) {
                photo = marker;
            }
        }
        Point at = map.getProjection().toScreenLocation(photo.getPosition());
        tap(detail.findViewById(R.id.id_map), at.x, at.y - 5);
        Activity gallery = StartApp.follow(detail, 5);
        assertTrue(gallery instanceof ImageContentActivity);
    }

    @Test
    public void anOutletWithinAKilometreIsGivenInMetres() throws Exception {
        StartApp.grantPermissions();
        // The phone is at 30.2700, 120.1631 and the outlet at 30.2741, 120.1631: same longitude,
        // 0.0041° of latitude. At about 111 km per degree that is about 455 m. This is under a
        // kilometre, so it is shown in metres, unlike the 1.7 km of the first test.
        StartApp.place(30.2700, 120.1631);
        // A bare activity serves only as the origin for the route.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RouterHelper.Map.routeOutletDetail(from, "武林广场网点", "拱墅区体育场路与延安路交叉口地下停车场", 30.2741, 120.1631, "");
        Activity detail = StartApp.follow(from, 5);
        assertTrue(runUntil(5, () -> !text(detail, R.id.id_txt_distance).equals("--")));
        assertEquals("455米", text(detail, R.id.id_txt_distance));
        assertEquals("步行6分钟", text(detail, R.id.id_txt_walk_distance));
    }

    @Test
    public void returnAreaDrawsTheOrdersAreasAndCar() throws Exception {
        ShortRentalTest.certifiedDriver("13900000101");
        Activity order = ShortRentalTest.book(ShortRentalTest.homeWithCarPicked("武林广场网点"));
        order.findViewById(R.id.id_btn_get_car).performClick();
        ShortRentalTest.confirm();
        // The car has to be picked up before the return area button is used.
        assertTrue(runUntil(5, () -> "取车成功".equals(ShadowToast.getTextOfLatestToast())));

        // a short order goes back to any outlet of the city: the last area drawn is 杭州火车站's
        order.findViewById(R.id.id_img_btn_return_area).performClick();
        ShortRentalTest.confirm();
        Activity area = StartApp.follow(order, 5);
        assertTrue(String.valueOf(area), area instanceof MapFullScreenActivity);
        AMap map = StartApp.map(area);
        // The camera starts elsewhere, so the test waits until it moves south of 30.25 before
        // comparing the centre.
        assertTrue(runUntil(5, () -> map.getCameraPosition().target.latitude < 30.25));
        assertEquals(30.2447, map.getCameraPosition().target.latitude, 1e-4);
        assertEquals(120.1826, map.getCameraPosition().target.longitude, 1e-4);

        // a long order only at its return outlet, 龙翔桥, opened with the order screen's call
        server.user("13900000101").add("longOrders", JsonParser.parseString("[{\"order_no\": 9002,"
                + " \"car_no\": \"浙A·D1004\", \"outlet_id\": 2, \"outlet_ret_id\": \"3\", \"status\": \"1\","
                + " \"car_lat\": 30.2635, \"car_lng\": 120.1645}]"));
        RouterHelper.Map.routeReturnArea(order, 9002, 30.2635, 120.1645, true);
        Activity longArea = StartApp.follow(order, 5);
        AMap longMap = StartApp.map(longArea);
        assertTrue(runUntil(5, () -> longMap.getCameraPosition().target.latitude < 30.27));
        assertEquals(30.2626, longMap.getCameraPosition().target.latitude, 1e-4);
        assertEquals(120.1637, longMap.getCameraPosition().target.longitude, 1e-4);
        // the car, by the area
        assertEquals(1, longMap.getMapScreenMarkers().size());
        assertEquals(30.2635, longMap.getMapScreenMarkers().get(0).getPosition().latitude, 1e-6);
    }

    @Test
    public void chargingPilesOfTheCityShowAndATapGivesDistanceAndNavigation() throws Exception {
        loggedIn("13800000001");
        Activity piles = pileScreen(home(StartApp.LAT, StartApp.LNG));
        AMap map = StartApp.map(piles);
        // The test waits until all three piles of the city are markers, then checks their order.
        assertTrue(runUntil(5, () -> pileNames(map).size() == 3));
        assertEquals("[武林广场充电站, 西湖文化广场充电站, 城站充电站]", pileNames(map).toString());

        Marker pile = null;
        for (Marker marker : map.getMapScreenMarkers()) {
            if (marker.getTitle() != null && marker.getTitle().contains("武林广场充电站")) {
                pile = marker;
            }
        }
        Point at = map.getProjection().toScreenLocation(pile.getPosition());
        tap(piles.findViewById(R.id.id_map), at.x, at.y - 5);
        // One `run100ms` step passes before the popup is read, so it can show after the tap.
        StartApp.run100ms();
        // The tap's popup is read from the application's shadow as the latest popup window.
        View pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("武林广场充电站", ((TextView) pop.findViewById(R.id.id_txt_name)).getText().toString());
        assertEquals("拱墅区体育场路229号, 地下停车场B2层", ((TextView) pop.findViewById(R.id.id_txt_addr)).getText().toString());
        assertEquals("1.65KM", ((TextView) pop.findViewById(R.id.id_txt_distance)).getText().toString());
        pop.findViewById(R.id.id_img_nav).performClick();
        // The navigation icon opens a dialog titled "选择导航".
        assertEquals("选择导航", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }

    @Test
    public void aSecondPileLoadWithinTheCachesLifeComesFromTheCache() throws Exception {
        loggedIn("13800000001");
        HomeActivity home = home(StartApp.LAT, StartApp.LNG);
        AMap first = StartApp.map(pileScreen(home));
        assertTrue(runUntil(5, () -> pileNames(first).size() == 3));
        // the backend goes away; within the minute the piles still show
        server.stop();
        try {
            AMap second = StartApp.map(pileScreen(home));
            // The backend is stopped, so the second load can only get its three piles from the
            // cache.
            assertTrue(runUntil(5, () -> pileNames(second).size() == 3));
        } finally {
            // `startBackend` in finally leaves a running server for later tests even if the wait
            // fails.
            startBackend();
        }
    }

    @Test
    public void addressSearchListsTheOutletsSearchesPlacesAndThePickRecentresHome() throws Exception {
        HomeActivity home = home(StartApp.LAT, StartApp.LNG);
        home.findViewById(R.id.id_rl_search).performClick();
        Activity search = StartApp.follow(home, 5);
        ListView list = (ListView) search.findViewById(R.id.id_list_view);
        assertTrue(runUntil(5, () -> list.getAdapter() != null));
        // With an empty query, the list shows the four outlets in this order.
        assertEquals("[武林广场网点, 西湖文化广场网点, 龙翔桥网点, 杭州火车站网点]", rowNames(list).toString());

        // a place that isn't there: the empty view
        TextView field = (TextView) search.findViewById(R.id.id_search_txt);
        // Only the field's text is set and no button is clicked, so the search starts from the
        // text change.
        field.setText("故宫");
        // The wait is not asserted; the next line compares the empty view's text.
        runUntil(5, () -> search.findViewById(R.id.id_txt_outlets_list_empty).getVisibility() == View.VISIBLE);
        assertEquals("暂无搜索结果", text(search, R.id.id_txt_outlets_list_empty));

        field.setText("东站");
        assertTrue(runUntil(5, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        assertEquals("[杭州东站]", rowNames(list).toString());
        list.getAdapter().getView(0, null, list).findViewById(R.id.id_card_view).performClick();
        StartApp.run100ms();
        assertTrue(search.isFinishing());
        // The result is handed to Home by hand, matched to the intent Home started for a result;
        // Home then recentres on the picked place.
        Intent sent = Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(home).receiveResult(sent, Shadows.shadowOf(search).getResultCode(),
                Shadows.shadowOf(search).getResultIntent());
        assertEquals(30.2906, StartApp.map(home).getCameraPosition().target.latitude, 1e-6);
        assertEquals(120.2127, StartApp.map(home).getCameraPosition().target.longitude, 1e-6);
    }

    private static List<String> rowNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every row is built through the adapter, so rows off screen are counted too.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.id_address_name)).getText().toString());
        }
        return names;
    }

    /** The charging pile screen, opened from Home's user centre and its row. */
    private static Activity pileScreen(HomeActivity home) throws Exception {
        home.findViewById(R.id.id_toolbar_left_circle_img).performClick();
        Activity userCentre = StartApp.follow(home, 5);
        ListView rows = (ListView) userCentre.findViewById(R.id.id_list_view);
        // The rows are scanned from after the headers, and every row titled "充电桩" is clicked, with
        // position and id both set to its index.
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (((TextView) row.findViewById(R.id.id_list_item_txt_left)).getText().toString().equals("充电桩")) {
                rows.performItemClick(row, i, i);
            }
        }
        return StartApp.follow(userCentre, 5);
    }

    /** The names of the pile markers on the map's screen (titles lat,lng,name,address,id). */
    private static List<String> pileNames(AMap map) {
        List<String> names = new ArrayList<>();
        for (Marker marker : map.getMapScreenMarkers()) {
            // A null title yields no fields, and titles with fewer than five comma-separated parts
            // are passed over, so markers that are not piles are left out.
            String[] info = marker.getTitle() == null ? new String[0] : marker.getTitle().split(",");
            if (info.length >= 5) {
                names.add(info[2]);
            }
        }
        return names;
    }

    /** Home opened as the ad screen opens it, with the phone at the place, once its outlets show. */
    private static HomeActivity home(double lat, double lng) throws Exception {
        StartApp.grantPermissions();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent()).setup().get();
        // The wait for cities is not asserted; the assertion on outlets shown on the map is what
        // fails if Home never loads.
        runUntil(5, () -> !App.getCityList().isEmpty());
        StartApp.place(lat, lng);
        assertTrue(runUntil(5, () -> !StartApp.outletsOnMap(home).isEmpty()));
        return home;
    }
}
