/*
 * Books a car on Home and drives the resulting order through the order screen against the backend.
 * homeWithCarPicked loads Home, waits for cities, places the phone and taps an outlet until the
 * car carousel fills. book then confirms, and next skips any other screen, such as a popup ad,
 * until OrderContentActivity opens. Order state is read back from the backend's user record:
 * status is 0 when booked, 1 after get car, 2 after return and 3 when cancelled. confirm taps the
 * sure button of the latest dialog once it has had time to appear.
 */
package com.fendatix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fendatix.base.support.utils.DoubleUtils;
import com.fendatix.orderlib.mvp.OrderContentActivity;
import com.fendatix.rainbow.activity.HomeActivity;
import com.fendatix.rainbow.app.App;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** A short rental booked on Home and driven on its order screen (OrderDetailFragment2). */
public class ShortRentalTest extends BackendTest {

    @Test
    public void aCarPickedOnHomeIsBookedAndItsOrderOpens() throws Exception {
        loggedIn("13800000001");
        // A second company is added so the company list in Home's panel has two rows.
        server.user("13800000001").getAsJsonArray("companies").add(JsonParser.parseString(
                "{\"unit_name\":\"另一公司\",\"unit_member\":\"1002\",\"unit_money\":100,\"unit_person_money\":50}"));
        HomeActivity picked = homeWithCarPicked("武林广场网点");
        // on the user's company account, switched on in the panel, on a row the list had used for the other company
        ListView companies = (ListView) picked.findViewById(R.id.id_list_view);
        int first = companies.getHeaderViewsCount();
        // The adapter fills after a backend answer, so the wait is for both company rows after any
        // header rows.
        assertTrue(runUntil(5, () -> companies.getAdapter() != null && companies.getAdapter().getCount() == first + 2));
        View otherRow = companies.getAdapter().getView(first + 1, null, companies);
        // The other company's row is built first and then passed as convertView for the user's own
        // row, so that row must reset everything it held from the other company. Its account-type
        // toggle is then switched on.
        companies.getAdapter().getView(first, otherRow, companies).findViewById(R.id.id_item_user_type).performClick();
        Activity order = book(picked);

        JsonObject booked = server.user("13800000001").getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("0", booked.get("status").getAsString());
        // The order must record the car's minute price and, as payer, the company chosen above
        // rather than the added one.
        assertEquals("0.15", booked.get("priceMinute").getAsString());
        assertEquals("示例科技有限公司", booked.get("pay_member_name").getAsString());
        assertEquals(booked.get("car_no").getAsString() + "/奇瑞eQ", text(order, R.id.id_txt_car_model_and_num));
        assertEquals("武林广场网点", text(order, R.id.id_item_outlet_name));
        // While the booked order waits for pickup, the countdown text ends with a cancel-after
        // suffix.
        assertTrue(runUntil(5, () -> text(order, R.id.id_txt_count_down).endsWith("后取消")));

        // Home, opened again, shows the running order's card; a tap on it reopens the order
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent()).setup().get();
        // The fresh Home loads the running order by itself and shows its card as awaiting pickup.
        assertTrue(runUntil(5, () -> text(home, R.id.id_txt_order_car_status).equals("待取车")));
        assertEquals(booked.get("car_no").getAsString(), text(home, R.id.id_txt_order_car_num));
        home.findViewById(R.id.id_rl_order).performClick();
        Activity again = orderScreen(home);
        assertTrue(String.valueOf(again), again instanceof OrderContentActivity);
        // The reopened order carries fragment extra 1, while returning a car in the next case
        // leads to extra 3.
        assertEquals(1, again.getIntent().getIntExtra("fragment", 0));
    }

    @Test
    public void anOrderIsDrivenFromGetCarToReturnAndGoesToPayment() throws Exception {
        certifiedDriver("13900000002");
        Activity order = book(homeWithCarPicked("西湖文化广场网点"));
        JsonObject booked = server.user("13900000002").getAsJsonArray("orders").get(0).getAsJsonObject();

        order.findViewById(R.id.id_btn_get_car).performClick();
        // Each car action opens an operation dialog, and confirm taps its sure button.
        confirm();
        assertTrue(runUntil(5, () -> ShadowToast.showedToast("取车成功")));
        assertEquals("1", booked.get("status").getAsString());
        // After pickup the price area switches to a yuan amount, which shows that billing has
        // started.
        assertTrue(runUntil(5, () -> text(order, R.id.id_txt_constant_price).startsWith("¥ ")));
        order.findViewById(R.id.id_img_btn_whistle).performClick();
        assertTrue(runUntil(5, () -> ShadowToast.showedToast("鸣笛操作成功")));
        order.findViewById(R.id.id_img_btn_lock_door).performClick();
        assertTrue(runUntil(5, () -> ShadowToast.showedToast("锁门操作成功")));
        order.findViewById(R.id.id_img_btn_unlock).performClick();
        assertTrue(runUntil(5, () -> ShadowToast.showedToast("开锁操作成功")));

        order.findViewById(R.id.id_btn_other_operation).performClick();
        confirm();
        assertTrue(runUntil(5, () -> ShadowToast.showedToast("还车成功")));
        Activity pay = StartApp.follow(order, 5);
        assertTrue(String.valueOf(pay), pay instanceof OrderContentActivity);
        // Returning the car opens the order screen again with fragment extra 3 for payment and
        // finishes the detail screen. The backend then holds status 2 with a positive total.
        assertEquals(3, pay.getIntent().getIntExtra("fragment", 0));
        assertTrue(order.isFinishing());
        assertEquals("2", booked.get("status").getAsString());
        assertTrue(booked.get("total").getAsDouble() > 0);
    }

    @Test
    public void aControlTheOrdersStateDoesNotAllowShowsTheBackendsMessage() throws Exception {
        certifiedDriver("13900000003");
        Activity order = book(homeWithCarPicked("武林广场网点"));
        // the order ended meanwhile (cancelled from another phone)
        server.user("13900000003").getAsJsonArray("orders").get(0).getAsJsonObject().addProperty("status", "3");

        order.findViewById(R.id.id_btn_get_car).performClick();
        confirm();
        assertTrue(runUntil(5, () -> ShadowToast.showedToast("订单当前状态不能进行该操作")));
        assertEquals("3", server.user("13900000003").getAsJsonArray("orders").get(0).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void cancelFreesTheCar() throws Exception {
        certifiedDriver("13900000004");
        Activity order = book(homeWithCarPicked("龙翔桥网点"));

        order.findViewById(R.id.id_toolbar_right).performClick();
        confirm();
        assertTrue(runUntil(5, () -> ShadowToast.showedToast("当前订单已取消")));
        // Cancelling also finishes the order screen.
        assertTrue(order.isFinishing());
        // the outlet's only car can be booked again
        book(homeWithCarPicked("龙翔桥网点"));
        // A second booking at the same outlet succeeds, giving two orders, with the first one
        // still at status 3.
        assertEquals(2, server.user("13900000004").getAsJsonArray("orders").size());
        assertEquals("3", server.user("13900000004").getAsJsonArray("orders").get(0).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void aUserWithoutLicenceAuthOrDepositIsStopped() throws Exception {
        loggedIn("13900000005");
        // This user has neither certify nor margin set, so both booking checks are expected to
        // fail.
        HomeActivity home = homeWithCarPicked("武林广场网点");
        home.findViewById(R.id.id_btn_using_car_confirm).performClick();
        // The first stop is the licence check, and its dialog text must be un_auth_tip.
        assertTrue(runUntil(5, () -> ShadowDialog.getLatestDialog() != null));
        assertEquals(home.getString(R.string.un_auth_tip),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());

        // With certify set to 1 the licence check passes, and the next tap stops at the deposit
        // check, whose dialog names the 500 fee.
        server.user("13900000005").addProperty("certify", "1");
        StartApp.run(1);
        home.findViewById(R.id.id_btn_using_car_confirm).performClick();
        assertTrue(runUntil(5, () -> ShadowDialog.getLatestDialog().findViewById(R.id.id_txt_deposit_tip) != null));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_txt_deposit_tip)).getText().toString().contains("¥500"));
        StartApp.run(1);
        // The extra second lets any request finish before confirming that no orders array was ever
        // created.
        assertTrue(!server.user("13900000005").has("orders"));
    }

    @Test
    public void billingGrowsWithTheBackendsClock() throws Exception {
        // TestScheduler replaces the computation scheduler, so the order screen's timers fire only
        // when this clock is moved.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            certifiedDriver("13900000006");
            Activity order = book(homeWithCarPicked("西湖文化广场网点"));
            order.findViewById(R.id.id_btn_get_car).performClick();
            confirm();
            assertTrue(runUntil(5, () -> ShadowToast.showedToast("取车成功")));
            // triggerActions fires the pending ticks, so the price refreshes right after pickup.
            clock.triggerActions();
            // the minutes begun times the car's minute price, plus the insurance of 5
            double price = server.user("13900000006").getAsJsonArray("orders").get(0).getAsJsonObject().get("priceMinute").getAsDouble();
            // For example, at a minute price of 0.15 one begun minute costs 0.15 + 5 = 5.15.
            String oneMinute = "¥ " + DoubleUtils.formatTwo(price + 5);
            // The runUntil result is not asserted; the assertEquals after it reports the actual
            // text if it never matches.
            runUntil(5, () -> text(order, R.id.id_txt_constant_price).equals(oneMinute));
            assertEquals(oneMinute, text(order, R.id.id_txt_constant_price));

            // The backend clock jumps ten minutes ahead and the app clock moves 30 seconds so the
            // next refresh fires. At 0.15, eleven begun minutes give 11 × 0.15 + 5 = 6.65, and the
            // minute label reads 11.
            server.clockOffset += 10 * 60 * 1000;
            clock.advanceTimeBy(30, TimeUnit.SECONDS);
            String elevenMinutes = "¥ " + DoubleUtils.formatTwo(11 * price + 5);
            runUntil(5, () -> text(order, R.id.id_txt_constant_price).equals(elevenMinutes));
            assertEquals(elevenMinutes, text(order, R.id.id_txt_constant_price));
            assertEquals("/11分钟+", text(order, R.id.id_txt_using_minute));
        } finally {
            // The reset sits in finally so later tests get real schedulers and an unshifted
            // backend clock even when an assertion fails.
            RxJavaPlugins.reset();
            server.clockOffset = 0;
        }
    }

    /** The user of the mobile logged in, with a licence the backend has checked and the deposit paid. */
    static void certifiedDriver(String mobile) {
        loggedIn(mobile);
        // With certify 1 and margin 500, both the licence and the 500 deposit checks that stop an
        // uncertified user are met.
        server.user(mobile).addProperty("certify", "1");
        server.user(mobile).addProperty("margin", 500);
    }

    /** Home, with the first free car of the outlet picked in its slide-up panel. */
    static HomeActivity homeWithCarPicked(String outletName) throws Exception {
        StartApp.grantPermissions();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent()).setup().get();
        // Waits for the city list before placing the phone. The result is not asserted, so a slow
        // load simply moves on to the outlet wait below.
        runUntil(5, () -> !App.getCityList().isEmpty());
        StartApp.place(StartApp.LAT, StartApp.LNG);
        // Outlet markers appear on the map only after the position fix.
        assertTrue(runUntil(5, () -> !StartApp.outletsOnMap(home).isEmpty()));
        HomeActivityTest.tapOutlet(home, outletName);
        RecyclerView carousel = (RecyclerView) home.findViewById(R.id.id_snapping_recycler_view);
        // The carousel lists the outlet's cars, and booking needs at least one.
        assertTrue(runUntil(5, () -> carousel.getAdapter() != null && carousel.getAdapter().getItemCount() > 0));
        return home;
    }

    /** The car picked on Home confirmed; returns the order screen that opens. */
    static Activity book(HomeActivity home) throws Exception {
        home.findViewById(R.id.id_btn_using_car_confirm).performClick();
        Activity order = orderScreen(home);
        // String.valueOf puts the actual screen, or null, into the failure message.
        assertTrue(String.valueOf(order), order instanceof OrderContentActivity);
        return order;
    }

    /** The order screen that Home opens next, past Home's popup ad; null when none opens. */
    static Activity orderScreen(Activity home) throws Exception {
        return next(home, OrderContentActivity.class);
    }

    /** The next screen of the type that opens from the screen, past others (as Home's popup ad); null when none opens. */
    static Activity next(Activity from, Class<? extends Activity> type) throws Exception {
        Activity next;
        // Each round waits up to five seconds. A screen of another type is skipped and left open,
        // and null ends the loop.
        do {
            next = StartApp.follow(from, 5);
        } while (next != null && !type.isInstance(next));
        return next;
    }

    /** The sure button of the order screen's operation dialog tapped. */
    static void confirm() throws Exception {
        // The dialog is shown through the main looper, so 100 ms is run before the latest dialog
        // is read.
        StartApp.run100ms();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_txt_sure).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
