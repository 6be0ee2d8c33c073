/*
 * Drives long-term rental from start to finish against the test backend. A user record is seeded
 * on the server, the long order screen is reached from Home, and an outlet and a car are picked
 * through two picker screens whose results are handed back by hand. The order is then submitted,
 * and either picked up, returned and paid, or cancelled. Most steps click a view and then wait
 * with runUntil for the screen or the server's user JSON to change, and assertions read both
 * sides. The helpers share Robolectric's started-intent queues: `started` drains a screen's queue,
 * so any intent it passes over is gone for later calls. The first test shifts `server.clockOffset`
 * and puts it back in a finally block, so later tests see the real clock.
 */
package com.fendatix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendatix.base.support.helper.RouterHelper;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.orderlib.mvp.OrderContentActivity;
import com.fendatix.orderlib.mvp.OrderTitleContentActivity;
import com.fendatix.rainbow.activity.HomeActivity;
import com.fendatix.rainbow.app.App;
import com.fendatix.userlib.mvp.UserTitleContentActivity;
import com.fendatix.weblib.mvp.WebContentActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Long-term rental: the long order screen (16), its outlet (15) and car (14) pickers, submit, and the long order driven. */
public class LongOrderTest extends BackendTest {

    @Test
    public void aLongOrderIsBookedDrivenReturnedAndPaid() throws Exception {
        // Certified ("1"), with a 2000 deposit and a 250 balance; the second test shows that a
        // deposit below 2000, an uncertified licence or a negative balance each stop submit with a
        // dialog, so this user passes straight through.
        JsonObject user = user("13800000011", "1", 2000, 250);
        // A single coupon of 50 with no minimum; at return it turns the 200 owed for two days into
        // 150, and the balance of 250 drops to 100.
        user.add("coupons", JsonParser.parseString("[{\"id\":1,\"amount\":50,\"min\":0,\"limit\":\"3\",\"status\":\"0\"}]"));
        Activity screen = longOrderScreen();
        TextView price = (TextView) screen.findViewById(R.id.id_txt_price);
        // The price label fills in after the screen opens, so the test waits for the weekly rate
        // rather than reading it at once.
        assertTrue(runUntil(5, () -> price.getText().toString().contains("一周600元")));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.id_banner).getVisibility());
        // `dialogOf` clicks the question icon and returns the new dialog; its price text must
        // begin with the deposit and weekly rent terms.
        MaterialDialog intro = dialogOf(screen.findViewById(R.id.id_img_ask));
        assertTrue(((TextView) intro.getCustomView().findViewById(R.id.id_txt_price_info)).getText().toString()
                .startsWith("1. 长租需缴纳保证金2000元，租金按周计费，每周600元"));
        intro.dismiss();
        screen.findViewById(R.id.id_txt_user_agreement).performClick();
        // The agreement link must start a WebContentActivity; `open` fails the test if no such
        // screen is started.
        open(screen, WebContentActivity.class);
        // The first car of 武林广场网点 is picked; the next two assertions show both pickers' answers
        // landed on the screen.
        pick(screen, "武林广场网点", 0);

        assertEquals("武林广场网点", text(screen, R.id.id_txt_outlet_select));
        assertEquals("浙A·D1001", text(screen, R.id.id_txt_car_select));
        screen.findViewById(R.id.id_cb_agreement).performClick();
        View submit = screen.findViewById(R.id.id_btn_submit);
        // Ticking the agreement box has to leave submit enabled before it is clicked.
        assertTrue(submit.isEnabled());
        submit.performClick();
        Activity order = open(screen, OrderContentActivity.class);

        // This is the server's own JSON for the order, and later reads of it see each change the
        // backend makes; status "0" means the car has not yet been picked up.
        JsonObject longOrder = user.getAsJsonArray("longOrders").get(0).getAsJsonObject();
        assertEquals("浙A·D1001", longOrder.get("car_no").getAsString());
        assertEquals("0", longOrder.get("status").getAsString());
        assertEquals("浙A·D1001/奇瑞eQ", text(order, R.id.id_txt_car_model_and_num));
        // While the order waits for pickup, its countdown label ends with "后取消".
        assertTrue(runUntil(5, () -> text(order, R.id.id_txt_count_down).endsWith("后取消")));

        // The try block guards the clock shift below; the finally block resets it even if an
        // assertion fails.
        try {
            order.findViewById(R.id.id_btn_get_car).performClick();
            confirm();
            assertTrue(runUntil(5, () -> ShadowToast.showedToast("取车成功")));
            // After pickup the order shows a day price of 100.0, and the minute label reads
            // "/1天+".
            assertTrue(runUntil(5, () -> text(order, R.id.id_txt_constant_price).equals("¥ 100.0")));
            assertEquals("/1天+", text(order, R.id.id_txt_using_minute));
            // Home, opened again, shows the long order's card; a tap on it reopens the order
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent()).setup().get();
            assertTrue(runUntil(5, () -> text(home, R.id.id_txt_long_order_car_status).equals("已取车")));
            assertEquals("浙A·D1001", text(home, R.id.id_txt_long_order_car_num));
            home.findViewById(R.id.id_rl_long_order).performClick();
            // The card starts the order screen with fragment 2, the same value the long orders tab
            // uses for a running order.
            assertEquals(2, started(home, OrderContentActivity.class).getIntExtra("fragment", 0));

            // returned on the second day: two days at the day's price, less the coupon (of a kind counted as general)
            server.clockOffset = 36 * 3600 * 1000L;
            order.findViewById(R.id.id_btn_other_operation).performClick();
            confirm();
            assertTrue(runUntil(5, () -> text(order, R.id.id_btn_other_operation).equals("示例出行账户还需支付150.0元")));
            // Status "2" is the returned but unpaid state; paying moves it to "4" with payment
            // "1".
            assertEquals("2", longOrder.get("status").getAsString());
            dialogOf(order.findViewById(R.id.id_btn_other_operation)).getActionButton(DialogAction.POSITIVE).performClick();
            // Paying from the balance opens the order screen with fragment 12. The balance is then
            // 250 − 150 = 100.
            assertEquals(12, open(order, OrderContentActivity.class).getIntent().getIntExtra("fragment", 0));
            assertEquals("4", longOrder.get("status").getAsString());
            assertEquals("1", longOrder.get("payment").getAsString());
            assertEquals(100, user.get("remain").getAsDouble(), 0.001);
        } finally {
            // The offset is server state shared with every later test, so it is reset here.
            server.clockOffset = 0;
        }
    }

    @Test
    public void submitAsksForTheMissingDepositThenLicenceThenBalanceAndTheOrderCanBeCancelled() throws Exception {
        // Uncertified ("0"), with a 500 deposit and a −10 balance, so each click on submit meets
        // the next unmet check: deposit, then licence, then balance.
        JsonObject user = user("13800000012", "0", 500, -10);
        Activity screen = longOrderScreen();
        pick(screen, "西湖文化广场网点", 0);
        screen.findViewById(R.id.id_cb_agreement).performClick();
        View submit = screen.findViewById(R.id.id_btn_submit);

        MaterialDialog deposit = dialogOf(submit);
        // The missing deposit is 2000 − 500 = 1,500, shown with a thousands separator.
        assertTrue(((TextView) deposit.getCustomView().findViewById(R.id.id_txt_deposit_tip)).getText().toString()
                .contains("1,500元押金"));
        deposit.getCustomView().findViewById(R.id.id_ll_deposit_charging).performClick();
        // The deposit row routes to the user screen with fragment 27; the licence dialog below
        // routes to 11 and the balance dialog to 26.
        assertEquals(27, started(screen, UserTitleContentActivity.class).getIntExtra("fragment", 0));

        // Raising the deposit on the server is enough for the next click to move on to the licence
        // check.
        user.addProperty("margin", 2000);
        MaterialDialog auth = dialogOf(submit);
        assertEquals("您还未完成驾照认证，认证通过后才能用车", auth.getContentView().getText().toString());
        auth.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(11, started(screen, UserTitleContentActivity.class).getIntExtra("fragment", 0));

        user.addProperty("certify", "1");
        MaterialDialog balance = dialogOf(submit);
        balance.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(26, started(screen, UserTitleContentActivity.class).getIntExtra("fragment", 0));
        // None of the refused submits created a long order on the server.
        assertTrue(!user.has("longOrders") || user.getAsJsonArray("longOrders").size() == 0);

        // A balance of exactly 0 passes the balance check, so this submit opens the order.
        user.addProperty("remain", 0);
        StartApp.run(1);
        submit.performClick();
        Activity order = open(screen, OrderContentActivity.class);
        assertEquals(1, user.getAsJsonArray("longOrders").size());

        // and cancelled while it waits for its car
        order.findViewById(R.id.id_toolbar_right).performClick();
        confirm();
        assertTrue(runUntil(5, () -> ShadowToast.showedToast("当前订单已取消")));
        assertTrue(order.isFinishing());
        // Status "3" is the cancelled state, and the order screen finishes itself after the cancel
        // toast.
        assertEquals("3", user.getAsJsonArray("longOrders").get(0).getAsJsonObject().get("status").getAsString());
    }

    /* ---------- helpers ---------- */

    /** The order screen's dialog confirmed. */
    private static void confirm() throws Exception {
        // The latest dialog is read only after `StartApp.run(1)`, so it is the one the preceding
        // click showed. Its `id_txt_sure` view is the confirm button.
        StartApp.run(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_txt_sure).performClick();
    }

    /** The dialog that a click on the view shows. */
    private static MaterialDialog dialogOf(View view) throws Exception {
        StartApp.run(1);
        // The dialog showing before the click is remembered, so the wait only succeeds once a
        // different dialog shows; if the click shows nothing new, the assertion fails. The cast
        // fails if the new dialog is not a MaterialDialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        view.performClick();
        assertTrue(runUntil(5, () -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing()));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** A user logged in, with its licence state, deposit and balance as the test needs them. */
    static JsonObject user(String mobile, String certify, double margin, double remain) {
        loggedIn(mobile);
        // The returned object is the server's record itself, so tests change the backend's state
        // simply by editing it.
        JsonObject user = server.user(mobile);
        user.addProperty("certify", certify);
        user.addProperty("margin", margin);
        user.addProperty("remain", remain);
        return user;
    }

    /** The long order screen, opened as the user centre's row opens it, once Home knows the cities and the phone's place. */
    private static Activity longOrderScreen() throws Exception {
        StartApp.grantPermissionsAndPlace();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent()).setup().get();
        // The route runs only once Home has its city list and `URLHelper.lat` has taken the placed
        // latitude, so the long order screen opens with both known.
        assertTrue(runUntil(5, () -> !App.getCityList().isEmpty() && URLHelper.lat == StartApp.LAT));
        RouterHelper.Order.routeLongOrder(home);
        return open(home, OrderTitleContentActivity.class);
    }

    /** Picks the outlet by name in the outlet picker and then the car at the position in the car picker. */
    private static void pick(Activity screen, String outletName, int car) throws Exception {
        screen.findViewById(R.id.id_txt_outlet_select).performClick();
        Activity outlets = open(screen, OrderTitleContentActivity.class);
        ListView list = (ListView) outlets.findViewById(R.id.id_list_view);
        assertTrue(runUntil(5, () -> list.getAdapter() != null));
        // nearest the phone first: 龙翔桥网点, some 400 m away
        View nearest = list.getAdapter().getView(0, null, list);
        assertEquals("龙翔桥网点", ((TextView) nearest.findViewById(R.id.id_txt_outlet_name)).getText().toString());
        // Any distance from 400 m to 499 m matches, so small changes in the distance sum do not
        // break the check.
        assertTrue(((TextView) nearest.findViewById(R.id.id_txt_distance)).getText().toString().matches("4\\d\\dm"));
        View row = null;
        // Every row is built and compared by name; if two rows share a name, the last one wins. A
        // missing name fails `assertNotNull`.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (outletName.equals(((TextView) item.findViewById(R.id.id_txt_outlet_name)).getText().toString())) {
                row = item;
            }
        }
        assertNotNull(row);
        row.findViewById(R.id.id_card_view).performClick();
        StartApp.run(1);
        // The outlet picker's result goes back to the screen, which then starts the car picker
        // that `open` below picks up.
        giveBack(screen, outlets);

        Activity cars = open(screen, OrderTitleContentActivity.class);
        RecyclerView carList = (RecyclerView) cars.findViewById(R.id.recyclerView);
        assertTrue(runUntil(5, () -> carList.getAdapter() != null && carList.getAdapter().getItemCount() > 0));
        carList.measure(0, 0);
        // The car list is measured and laid out at 720×1280 so that its view holders exist;
        // `findViewHolderForAdapterPosition` returns null for items that were never laid out.
        carList.layout(0, 0, 720, 1280);
        carList.findViewHolderForAdapterPosition(car).itemView.performClick();
        giveBack(screen, cars);
    }

    /** The picker's answer handed back to the screen that started it, as Android does when the picker finishes. */
    private static void giveBack(Activity screen, Activity picker) throws Exception {
        ShadowActivity shadow = Shadows.shadowOf(picker);
        // The picker must have finished itself; otherwise it never set a result to hand back.
        assertTrue(picker.isFinishing());
        Intent started = picker.getIntent();
        // The picker's own starting intent is passed to `receiveResult`, which matches it against
        // the screens started for a result to find the request code.
        Shadows.shadowOf(screen).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
        StartApp.run(1);
    }

    /**
     * The screen of the type that the app starts next, created and shown (screens of other types
     * that the app starts meanwhile, such as Home's popup ad, are passed over).
     */
    static Activity open(Activity from, Class<? extends Activity> type) throws Exception {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** The intent of the screen of the type that the app starts next. */
    static Intent started(Activity from, Class<? extends Activity> type) throws Exception {
        // Up to 50 rounds of `run100ms`. Each round drains the queue, dropping intents for other
        // types, so a wrong-type intent cannot be found by a later call. After 50 empty rounds it
        // throws an AssertionError.
        for (int i = 0; i < 50; i++) {
            StartApp.run100ms();
            Intent intent;
            while ((intent = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    return intent;
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    static String text(Activity activity, int id) {
        // A view that is not a TextView makes the cast throw.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
