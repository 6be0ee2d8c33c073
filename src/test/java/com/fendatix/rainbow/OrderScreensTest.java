/*
 * Covers the order screens other than driving and paying: the rating after payment, pickup
 * evidence, and the billing breakdown. Each test makes a certified driver and sets up the order
 * through OrderPayTest's helpers or direct backend calls. It then opens the order from Home's card
 * and follows the screen it routes to. It checks what the backend stored or returned, using
 * ShortRentalTest's screen and text helpers.
 */
package com.fendatix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.AppCompatRatingBar;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;

import com.fendatix.orderlib.mvp.OrderContentActivity;
import com.fendatix.rainbow.activity.HomeActivity;
import com.fendatix.server.BackendServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The screens of an order besides driving and paying it: rating, pickup evidence, billing breakdown. */
public class OrderScreensTest extends BackendTest {

    @Test
    public void aPaidOrderIsRatedWithStarsTagsAndText() throws Exception {
        ShortRentalTest.certifiedDriver("13900000021");
        // The top-up of 100 covers the due amount of a 20-minute order, so paying succeeds and the
        // rating screen follows.
        BackendServer.ledger(server.user("13900000021"), 100, "余额充值");
        JsonObject order = OrderPayTest.returnedOrder(101, 20);
        Activity pay = OrderPayTest.payScreen();
        assertTrue(runUntil(5, () -> ShortRentalTest.text(pay, R.id.id_btn_pay).startsWith("示例出行账户还需支付")));
        pay.findViewById(R.id.id_btn_pay).performClick();
        OrderPayTest.sure();
        Activity rating = ShortRentalTest.orderScreen(pay);
        GridLayout tags = (GridLayout) rating.findViewById(R.id.id_grid_fault);
        // The tag grid is filled from an asynchronous load, so the test waits for all five tags
        // before touching them.
        assertTrue(runUntil(5, () -> tags.getChildCount() == 5));

        // no stars: refused as the screen refuses it, nothing is sent
        rating.findViewById(R.id.id_btn_submit).performClick();
        assertTrue(ShadowToast.showedToast(rating.getString(R.string.evaluate_score_tip)));
        // A second passes so that any request sent despite the refusal would have reached the
        // backend before the check below.
        StartApp.run(1);
        assertFalse(order.has("evaluation"));

        ((AppCompatRatingBar) rating.findViewById(R.id.id_rating_bar)).setRating(4);
        ((CheckBox) tags.getChildAt(1)).setChecked(true);
        ((EditText) rating.findViewById(R.id.id_edit_evaluate)).setText("车很干净");
        // Four stars, the tag at index 1 and the text are submitted; the tag at index 1 is
        // expected to reach the backend as faults "2".
        rating.findViewById(R.id.id_btn_submit).performClick();
        assertTrue(runUntil(5, rating::isFinishing));
        assertTrue(ShadowToast.showedToast(rating.getString(R.string.evaluate_success)));
        JsonObject evaluation = order.getAsJsonObject("evaluation");
        assertEquals(4, evaluation.get("score").getAsInt());
        assertEquals("2", evaluation.get("faults").getAsString());
        assertEquals("车很干净", evaluation.get("content").getAsString());
    }

    @Test
    public void pickupEvidenceIsSentFromTheOrderScreen() throws Exception {
        ShortRentalTest.certifiedDriver("13900000022");
        // The order is only booked, not taken, and Home's card still opens its order screen.
        long orderNo = OrderPayTest.call("orderSubmit", "{\"carId\":104}").getAsJsonObject("data").get("order_no").getAsLong();
        Activity order = orderScreen();
        order.findViewById(R.id.id_txt_get_evidence).performClick();
        Activity evidence = ShortRentalTest.orderScreen(order);
        // The evidence link opens the screen routed with fragment 7.
        assertEquals(7, evidence.getIntent().getIntExtra("fragment", 0));

        ((EditText) evidence.findViewById(R.id.id_edit_evidence)).setText("左后门有划痕");
        evidence.findViewById(R.id.id_btn_submit).performClick();
        assertTrue(runUntil(5, evidence::isFinishing));
        assertTrue(ShadowToast.showedToast(evidence.getString(R.string.evidence_success)));
        JsonObject sent = BackendServer.findOrder(server.user("13900000022"), orderNo);
        // The text is read from the first entry of the order's evidence array on the server.
        assertEquals("左后门有划痕", sent.getAsJsonArray("evidence").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void theBillingBreakdownShowsTheBackendsBilling() throws Exception {
        ShortRentalTest.certifiedDriver("13900000023");
        long orderNo = OrderPayTest.call("orderSubmit", "{\"carId\":106}").getAsJsonObject("data").get("order_no").getAsLong();
        // The car is taken so that the order is running and billing accrues.
        OrderPayTest.call("submitOperation", "{\"orderId\":" + orderNo + ",\"controlType\":\"1\"}");
        Activity order = orderScreen();
        // The order screen's price starts as "¥ 5." before any minutes accrue.
        assertTrue(runUntil(5, () -> ShortRentalTest.text(order, R.id.id_txt_constant_price).startsWith("¥ 5.")));
        // Fifteen minutes pass on the backend's clock (900,000 ms); the billing screen is opened
        // only afterwards, so it shows the new amount.
        server.clockOffset += 15 * 60 * 1000;
        order.findViewById(R.id.id_rl_constant).performClick();
        Activity billing = ShortRentalTest.orderScreen(order);
        // The price row opens the billing screen, routed with fragment 9.
        assertEquals(9, billing.getIntent().getIntExtra("fragment", 0));

        // 16 minutes begun at 0.2, and the insurance of 5
        assertTrue(runUntil(5, () -> ShortRentalTest.text(billing, R.id.id_txt_billing_totalMoney).equals("¥8.2")));
        // 16 minutes × 0.2 = 3.2, and with the insurance of 5.0 and the distance charge of 0.0
        // that is the total 8.2 above.
        assertEquals("¥3.2", ShortRentalTest.text(billing, R.id.id_txt_billing_timeMoney));
        assertEquals("(0%)电量差", ShortRentalTest.text(billing, R.id.id_txt_billing_distance));
        assertEquals("¥0.0", ShortRentalTest.text(billing, R.id.id_txt_billing_distanceMoney));
        assertEquals("¥5.0", ShortRentalTest.text(billing, R.id.id_txt_billing_safeMoney));
    }

    /** The order screen of the logged-in user's running order, opened from Home's card. */
    private static Activity orderScreen() throws Exception {
        StartApp.grantPermissions();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent()).setup().get();
        // Any status text on the card will do, since the running order here may be booked or
        // taken.
        assertTrue(runUntil(5, () -> ShortRentalTest.text(home, R.id.id_txt_order_car_status).length() > 0));
        home.findViewById(R.id.id_rl_order).performClick();
        Activity order = ShortRentalTest.orderScreen(home);
        // A running order opens with fragment 1, the route the evidence and billing tests start
        // from.
        assertEquals(1, order.getIntent().getIntExtra("fragment", 0));
        return order;
    }
}
