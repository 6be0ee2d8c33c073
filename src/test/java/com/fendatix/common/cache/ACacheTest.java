/*
 * Stores a JSON string with a save time of 1 and a Date with no save time, then reads the string
 * back as a JSONArray. After sleeping, the test checks that only the timed entry is gone and that
 * the Date still comes back equal.
 */
package com.fendatix.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ACacheTest {

    @Test
    public void valueWithSaveTimeExpiresAndValueWithoutStays() throws Exception {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        Date shown = new Date(1496754078616L);
        cache.put("city", "[{\"name\":\"杭州\"}]", 1);
        cache.put("ad_dialog_show_time", shown);

        assertEquals("杭州", cache.getAsJSONArray("city").getJSONObject(0).getString("name"));

        // The test waits 1100 ms, past the save time of 1 that was given to the city entry.
        Thread.sleep(1100);

        assertNull(cache.getAsString("city"));
        assertEquals(shown, cache.getAsObject("ad_dialog_show_time"));
    }
}
