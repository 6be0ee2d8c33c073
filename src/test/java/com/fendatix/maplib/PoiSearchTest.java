/*
 * Runs the AMap POI keyword search through its listener under Robolectric and checks the answer to
 * a city-limited first-page query. The search helper builds the query, starts the asynchronous
 * search and idles the main looper so posted callbacks run before it returns. The listener copies
 * the result and code into fields that the tests then read.
 */
package com.fendatix.maplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The address search as AddressSearchFragment asks it: keyword, city limit, first page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PoiSearchTest {

    /**
     * Overwritten only when the listener is called, so a second search in the same test replaces
     * the first one's values.
     */
    private PoiResult result;
    private int code;

    private PoiSearch.Query search(String keyword, String city) {
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
        // The city limit keeps results inside the given city; page 0 with size 200 asks for the
        // first page.
        query.setCityLimit(true);
        query.setPageSize(200);
        query.setPageNum(0);
        PoiSearch search = new PoiSearch(RuntimeEnvironment.getApplication(), query);
        search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int rCode) {
                result = poiResult;
                code = rCode;
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int rCode) {
            }
        });
        search.searchPOIAsyn();
        shadowOf(Looper.getMainLooper()).idle();
        // Returned so tests can check that the result refers to this very query object.
        return query;
    }

    @Test
    public void keywordInTheCityFindsThePlace() {
        PoiSearch.Query query = search("火车站", "杭州");

        // The tests expect code 1000 for a completed search, whether or not places were found.
        assertEquals(1000, code);
        assertSame(query, result.getQuery());
        assertEquals(1, result.getPois().size());
        PoiItem item = result.getPois().get(0);
        assertEquals("杭州火车站", item.getTitle());
        assertEquals("杭州市", item.getCityName());
        // Latitude is compared within 1e-6 degrees.
        assertEquals(30.2447, item.getLatLonPoint().getLatitude(), 1e-6);
    }

    @Test
    public void otherCityOrUnknownKeywordGivesAnEmptyList() {
        PoiSearch.Query query = search("火车站", "北京");
        assertEquals(1000, code);
        assertSame(query, result.getQuery());
        assertTrue(result.getPois().isEmpty());

        // The return value is ignored because only the empty list and the code are checked.
        search("没有这个地方", "杭州");
        assertEquals(1000, code);
        assertTrue(result.getPois().isEmpty());
    }
}
