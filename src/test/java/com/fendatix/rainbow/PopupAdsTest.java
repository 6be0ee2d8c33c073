/*
 * Checks Home's popup ad: it opens once on a day's first start, again from the toolbar's ad icon,
 * and on every start once the ad is marked to repeat; tapping its picture opens the ad's page. The
 * started helper watches the activities the app launches, and the tests build the ad dialog from
 * the intent it returns. The second test changes the backend's seeded ad and restores it in a
 * finally block.
 */
package com.fendatix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fendatix.rainbow.activity.HomeActivity;
import com.fendatix.rainbow.activity.ad.AdSmallDialogActivity;
import com.fendatix.weblib.mvp.WebContentActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Popup ads: Home shows the backend's popup ad once a day, and again from its toolbar's ad icon. */
public class PopupAdsTest extends UserScreenTest {

    @Test
    public void homeShowsThePopupAdWhoseTapOpensItsPage() throws Exception {
        home();
        // Robolectric does not launch started activities, so the ad dialog is built from the
        // intent Home started within 5 seconds.
        Activity ad = Robolectric.buildActivity(AdSmallDialogActivity.class, started(AdSmallDialogActivity.class, 5)).setup().get();
        // The dialog's banner holds a pager whose first child is the ad picture.
        ViewGroup pager = (ViewGroup) ((ViewGroup) ad.findViewById(R.id.banner_dialog)).getChildAt(0);
        ImageView picture = (ImageView) pager.getChildAt(0);
        // The picture is loaded from the backend asynchronously; a BitmapDrawable shows it
        // arrived.
        assertTrue(runUntil(5, () -> picture.getDrawable() instanceof BitmapDrawable));

        tap(picture, 10, 10);
        Intent page = started(WebContentActivity.class, 1);
        // The page's URL is the backend's address for the popup ad's page image.
        assertEquals(server.getBaseUrl() + "img/ad_popup_page.png", page.getStringExtra("url"));
    }

    @Test
    public void thePopupAdShowsOnceADayUnlessItRepeatsAndTheToolbarIconShowsItAnyTime() throws Exception {
        home();
        Robolectric.buildActivity(AdSmallDialogActivity.class, started(AdSmallDialogActivity.class, 5)).setup();

        // the app opened again the same day
        HomeActivity again = home();
        // On the second start the same day, no ad is started within 4 seconds.
        assertEquals(null, started(AdSmallDialogActivity.class, 4));
        again.findViewById(R.id.id_toolbar_right).performClick();
        assertNotNull(started(AdSmallDialogActivity.class, 1));

        JsonObject popup = null;
        // The last seed ad with type 1 is taken as the popup; if none has that type, popup stays
        // null and the next step throws.
        for (JsonElement ad : server.seed.getAsJsonArray("ads")) {
            if (ad.getAsJsonObject().get("type").getAsInt() == 1) {
                popup = ad.getAsJsonObject();
            }
        }
        // The finally block sets the flag back to 0 so that later starts see the seeded ad
        // unchanged, even when an assertion here fails.
        popup.addProperty("isRepeat", 1);
        try {
            home();
            assertNotNull(started(AdSmallDialogActivity.class, 5));
        } finally {
            popup.addProperty("isRepeat", 0);
        }
    }

    /** The screen of the class the app starts within the seconds, or null. */
    private static Intent started(Class<? extends Activity> screen, int seconds) throws Exception {
        // A one-element array holds the result because the lambda can only capture effectively
        // final locals.
        Intent[] found = new Intent[1];
        runUntil(seconds, () -> {
            Intent intent;
            // Started intents are drained from the queue one by one; intents of other classes are
            // consumed and dropped, and the search stops at the first match.
            while (found[0] == null && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        // Null when no matching screen was started before the time ran out.
        return found[0];
    }
}
