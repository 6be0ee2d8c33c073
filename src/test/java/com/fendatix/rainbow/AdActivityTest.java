/*
 * Drives the splash ad screen as the app reaches it from SplashActivity, against the backend set
 * up by BackendTest. adScreen grants permissions and place, starts the splash and follows the
 * started screens to the ad screen. started drains the application's queue of started intents, and
 * names maps them to class names. One test lets the countdown run out and the other taps the
 * banner's first page; both then check which activities were launched.
 */
package com.fendatix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendatix.rainbow.activity.HomeActivity;
import com.fendatix.rainbow.activity.SplashActivity;
import com.fendatix.rainbow.activity.ad.AdActivity;
import com.fendatix.weblib.mvp.WebContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The splash ad screen, reached from the start. */
public class AdActivityTest extends BackendTest {

    @Test
    public void countsDownAndOpensHomeByItself() throws Exception {
        Activity ad = adScreen();
        TextView skip = (TextView) ad.findViewById(R.id.id_btn_next);
        List<String> shown = new ArrayList<>();
        // Polls for up to 6 s, recording each new skip label ending in 秒, until the ad screen is
        // finishing.
        boolean left = runUntil(6, () -> {
            String text = skip.getText().toString();
            if (text.endsWith("秒") && !shown.contains(text)) {
                shown.add(text);
            }
            return ad.isFinishing();
        });
        // Exactly these three labels, counting down 3, 2, 1 in this order.
        assertEquals(Arrays.asList("跳过3秒", "跳过2秒", "跳过1秒"), shown);
        assertTrue(left);
        // started() drains the queue, so this sees every start not yet read, and only Home is
        // expected.
        assertEquals(Arrays.asList(HomeActivity.class.getName()), names(started()));
    }

    @Test
    public void tapOnTheAdOpensItsPageAndHome() throws Exception {
        Activity ad = adScreen();
        // Lets the app run first so the banner has pages before the tap.
        StartApp.run(1);
        // The banner's first child is the pager, and the pager's first child is the page that is
        // tapped.
        ViewGroup pager = (ViewGroup) ((ViewGroup) ad.findViewById(R.id.banner)).getChildAt(0);
        tap(pager.getChildAt(0), 10, 10);
        StartApp.run100ms();

        assertTrue(ad.isFinishing());
        List<Intent> started = started();
        // Compared as sets because the two activities may be started in either order.
        assertEquals(new HashSet<>(Arrays.asList(HomeActivity.class.getName(), WebContentActivity.class.getName())),
                new HashSet<>(names(started)));
        for (Intent intent : started) {
            if (intent.getComponent().getClassName().equals(WebContentActivity.class.getName())) {
                // The web page's url extra is the backend base URL plus the ad image path.
                assertEquals(server.getBaseUrl() + "img/ad_splash_page.png", intent.getStringExtra("url"));
            }
        }
    }

    /** The ad screen as the start opens it. */
    private static Activity adScreen() throws Exception {
        StartApp.grantPermissionsAndPlace();
        Activity ad = StartApp.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), 3);
        assertTrue(String.valueOf(ad), ad instanceof AdActivity);
        return ad;
    }

    /** The activities started since the last look, in order. */
    private static List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        Intent intent;
        // getNextStartedActivity removes each intent it returns, so a later call sees only newer
        // starts.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            intents.add(intent);
        }
        return intents;
    }

    private static List<String> names(List<Intent> intents) {
        List<String> names = new ArrayList<>();
        for (Intent intent : intents) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }
}
