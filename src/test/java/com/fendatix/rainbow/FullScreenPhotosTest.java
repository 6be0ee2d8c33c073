/*
 * Drives the app's full-screen photo screen through two entry points: a three-photo gallery routed
 * directly with a starting index, and a car's single picture tapped in Home's panel. Each test
 * pulls the ImageContentActivity intent the route started out of the starting activity's queue
 * with open(), builds that activity, waits for a bitmap to load and then taps the photo to close
 * the screen. The gallery test also swipes one page with synthetic touches and picks the visible
 * page with currentPhoto(). It registers IndexListener on the event bus only around the closing
 * tap, to catch the index the gallery posts.
 */
package com.fendatix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatix.base.event.OutletImgEvent;
import com.fendatix.base.support.helper.RouterHelper;
import com.fendatix.common.support.EventBusHelper;
import com.fendatix.imglib.mvp.ImageContentActivity;
import com.fendatix.rainbow.activity.HomeActivity;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

/** Full-screen photos: an outlet's gallery and a car's single picture, opened through RouterHelper.Img. */
public class FullScreenPhotosTest extends BackendTest {

    /** Gets the index the gallery reports when it closes, as the outlet detail does. */
    public static class IndexListener {
        /**
         * Stays null until an OutletImgEvent arrives, so a null after the tap means no event was
         * posted.
         */
        Integer index;

        @Subscribe
        public void onClosed(OutletImgEvent event) {
            // Keeps only the last event's index; a second event would overwrite the first.
            index = event.mImgIndex;
        }
    }

    @Test
    public void galleryShowsTheIndexSwipesAndReportsTheLastIndexOnClose() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Three URLs on the test backend, so the index text counts out of 3.
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(server.getBaseUrl() + "img/outlet_1.png",
                server.getBaseUrl() + "img/outlet_1_gate.png", server.getBaseUrl() + "img/outlet_1_lot.png"));
        // Index 1 is zero-based; the screen shows it one-based, which gives "2/3".
        RouterHelper.Img.routeImageGallery(from, photos, 1);
        Activity gallery = open(from);
        TextView index = (TextView) gallery.findViewById(R.id.id_txt_index);
        assertEquals("2/3", index.getText().toString());

        ViewPager pager = (ViewPager) gallery.findViewById(R.id.id_view_pager);
        // One leftward swipe should move the pager from page 1 to page 2, the last one, which
        // gives "3/3".
        swipeLeft(pager);
        assertTrue(runUntil(5, () -> pager.getCurrentItem() == 2));
        assertEquals("3/3", index.getText().toString());
        // Waits for the page's image to finish loading before tapping the photo that closes the
        // screen.
        assertTrue(runUntil(5, () -> currentPhoto(pager).getDrawable() instanceof BitmapDrawable));

        IndexListener listener = new IndexListener();
        // Registered only for the tap, and unregistered in finally even if the tap throws, so the
        // listener never outlives this test on the shared bus.
        EventBusHelper.register(listener);
        try {
            currentPhoto(pager).performClick();
        } finally {
            EventBusHelper.unregister(listener);
        }
        assertTrue(gallery.isFinishing());
        // The closing tap reports the page last shown (2), not the index the gallery opened with
        // (1).
        assertEquals(Integer.valueOf(2), listener.index);
    }

    @Test
    public void aCarsPictureInHomesPanelOpensAloneAndATapClosesIt() throws Exception {
        HomeActivity home = ShortRentalTest.homeWithCarPicked("武林广场网点");
        RecyclerView cars = (RecyclerView) home.findViewById(R.id.id_snapping_recycler_view);
        assertTrue(runUntil(5, () -> cars.getChildCount() > 0));
        // The first carousel item's picture opens the single-photo screen.
        cars.getChildAt(0).findViewById(R.id.id_img).performClick();

        Activity big = open(home);
        ImageView photo = (ImageView) big.findViewById(R.id.id_img_big);
        // The single photo's URL travels in the intent extra "str".
        assertEquals(server.getBaseUrl() + "img/car_eq.png", big.getIntent().getStringExtra("str"));
        assertTrue(runUntil(5, () -> photo.getDrawable() instanceof BitmapDrawable));

        photo.performClick();
        assertTrue(big.isFinishing());
    }

    /** The photo of the page nearest to where the pager has scrolled. */
    private static ImageView currentPhoto(ViewPager pager) {
        // ViewPager children are not kept in page order, so the child is found by position. With
        // scrollX 200 and children at left 100, 200 and 0, the one at 200 wins.
        View current = pager.getChildAt(0);
        for (int i = 1; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (Math.abs(page.getLeft() - pager.getScrollX()) < Math.abs(current.getLeft() - pager.getScrollX())) {
                current = page;
            }
        }
        return (ImageView) current.findViewById(R.id.id_photo_view);
    }

    /** A finger drawn from right to left across the pager. */
    private static void swipeLeft(View pager) throws Exception {
        long down = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // Four x positions from 90% to 10% of the width, all at half height.
        float[] xs = {pager.getWidth() * 0.9f, pager.getWidth() * 0.7f, pager.getWidth() * 0.4f, pager.getWidth() * 0.1f};
        // i runs from 0 to 4, giving five events: DOWN at xs[0], MOVEs at xs[1] to xs[3], and UP
        // at i = 4. Math.min clamps that last index to 3, so UP lands where the last MOVE did.
        // Event times step by 20 ms from the DOWN time.
        for (int i = 0; i <= xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 20, action, xs[Math.min(i, xs.length - 1)], y, 0);
            pager.dispatchTouchEvent(event);
            // Each obtained MotionEvent is recycled right after dispatch.
            event.recycle();
        }
    }

    /** The full-screen photo screen the route started (past any other the app started meanwhile), created and shown. */
    private static Activity open(Activity from) throws Exception {
        Intent intent;
        do {
            // Skips any other activities the app started before the photo screen. If the queue
            // runs dry first, assertNotNull fails instead of looping on null.
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull(intent);
        } while (!intent.getComponent().getClassName().equals(ImageContentActivity.class.getName()));
        return Robolectric.buildActivity(ImageContentActivity.class, intent).setup().get();
    }
}
