/*
 * Drives a returned short-rental order through the app's pay screen against the test backend, and
 * checks WeChat's pay callback separately. returnedOrder creates and returns the order through
 * direct backend calls. payScreen then opens the pay screen from Home's card, and sure taps the
 * confirmation dialog after the pay button. Each pay test first checks the amounts shown and then
 * pays, by balance or through PayActivity. It then asserts the screen that follows, the toasts,
 * and the user's and order's records on the server. The WeChat test feeds a result into
 * WXPayEntryActivity and listens for the local broadcast it sends.
 */
package com.fendatix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendatix.base.activity.pay.PayActivity;
import com.fendatix.orderlib.mvp.OrderContentActivity;
import com.fendatix.rainbow.activity.CommonTitleContentActivity;
import com.fendatix.rainbow.activity.HomeActivity;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.failure.FailureFragment;
import com.fendatix.rainbow.wxapi.WXPayEntryActivity;
import com.fendatix.server.BackendServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Paying a returned short order (order route 3, OrderPayFragment), and WeChat's pay callback. */
public class OrderPayTest extends BackendTest {

    @Test
    public void aReturnedOrderIsPaidByBalanceLessTheCouponAndTheRatingOpens() throws Exception {
        // This user's seeded balance of 128.5 and two coupons are what the later assertions are
        // computed from.
        loggedIn("13800000001");
        JsonObject order = returnedOrder(101, 60);
        Activity pay = payScreen();
        // The total is read from the backend's order rather than hard-coded, so the expected texts
        // follow whatever the backend billed for 60 minutes.
        double total = order.get("total").getAsDouble();
        // the order may use the 10 coupon (no minimum), not the one for orders of 50 or more
        assertTrue(runUntil(5, () -> ShortRentalTest.text(pay, R.id.id_txt_coupon_info).equals("¥ 10.0")));
        assertTrue(runUntil(5, () -> ShortRentalTest.text(pay, R.id.id_txt_total_fee).equals("总价：¥ " + total)));
        // The due amount is the total less the 10 coupon, rounded to cents to match the button
        // text; a total of 14.0 gives due 4.0 and the title ending "4.0元".
        double due = Math.round((total - 10) * 100) / 100.0;
        // the pay amount follows once the order detail, loaded again after the coupons, is back
        String title = "示例出行账户还需支付" + due + "元";
        // The wait is not asserted so that the assertEquals below fails with the actual button
        // text instead of a bare false.
        runUntil(5, () -> ShortRentalTest.text(pay, R.id.id_btn_pay).equals(title));
        assertEquals(title, ShortRentalTest.text(pay, R.id.id_btn_pay));

        pay.findViewById(R.id.id_btn_pay).performClick();
        sure();
        Activity rating = ShortRentalTest.orderScreen(pay);
        // The order screen that opens after paying must be the one routed with fragment 11, the
        // rating screen this test names.
        assertEquals(11, rating.getIntent().getIntExtra("fragment", 0));
        assertTrue(ShadowToast.showedToast("支付成功"));
        JsonObject user = server.user("13800000001");
        // The balance drops by exactly the due amount: with due 4.0 the remain goes from 128.5 to
        // 124.5.
        assertEquals(Math.round((128.5 - due) * 100) / 100.0, user.get("remain").getAsDouble(), 0.001);
        // The first coupon changed status and the second, with its minimum of 50, kept "0", so
        // only the 10 coupon was spent.
        assertEquals("1", user.getAsJsonArray("coupons").get(0).getAsJsonObject().get("status").getAsString());
        assertEquals("0", user.getAsJsonArray("coupons").get(1).getAsJsonObject().get("status").getAsString());
        // The order object returned earlier is expected to carry the backend's new payment value
        // after paying.
        assertEquals("2", order.get("payment").getAsString());
    }

    @Test
    public void aCouponThatMayNotCoverTheInsuranceLeavesTheInsuranceToPay() throws Exception {
        ShortRentalTest.certifiedDriver("13900000013");
        JsonObject user = server.user("13900000013");
        BackendServer.ledger(user, 50, "余额充值");
        // The single coupon of 30 carries a limit of "5", and the expected due below depends on
        // it.
        user.add("coupons", JsonParser.parseString("[{\"id\":1,\"amount\":30,\"min\":0,\"limit\":\"5\",\"status\":\"0\"}]"));
        returnedOrder(105, 60); // rent 9.0 and insurance 5
        Activity pay = payScreen();
        // With rent 9.0 and insurance 5, the coupon takes the rent but not the insurance, leaving
        // 5.0 due.
        assertTrue(runUntil(5, () -> ShortRentalTest.text(pay, R.id.id_btn_pay).equals("示例出行账户还需支付5.0元")));

        pay.findViewById(R.id.id_btn_pay).performClick();
        sure();
        ShortRentalTest.orderScreen(pay);
        // The balance of 50 pays the 5.0 left, so 45 remains.
        assertEquals(45, user.get("remain").getAsDouble(), 0.001);
    }

    @Test
    public void tooLittleBalanceIsRefusedWithTheBackendsMessage() throws Exception {
        ShortRentalTest.certifiedDriver("13900000011");
        JsonObject user = server.user("13900000011");
        BackendServer.ledger(user, 50, "余额充值");
        JsonObject order = returnedOrder(104, 30);
        Activity pay = payScreen();
        // Waiting for the screen to show the 50 fixes the balance the app believes it has before
        // it is spent elsewhere.
        assertTrue(runUntil(5, () -> ShortRentalTest.text(pay, R.id.id_txt_account_balance).contains("50")));
        // the balance is spent meanwhile (on another phone)
        BackendServer.ledger(user, -48, "用车消费");

        pay.findViewById(R.id.id_btn_pay).performClick();
        sure();
        // The toast text is the backend's refusal, shown after the confirmation, since the app saw
        // enough balance.
        assertTrue(runUntil(5, () -> ShadowToast.showedToast("账户余额不足，请充值后再支付")));
        // The pay screen stays open after the refusal, and the order's payment value and the
        // remaining 2 (50 − 48) are unchanged.
        assertFalse(pay.isFinishing());
        assertEquals("1", order.get("payment").getAsString());
        assertEquals(2, user.get("remain").getAsDouble(), 0.001);
    }

    @Test
    public void alipayAndWeChatComeBackUnpaidToTheFailurePage() throws Exception {
        ShortRentalTest.certifiedDriver("13900000012");
        JsonObject order = returnedOrder(106, 30);
        Activity pay = payScreen();
        // The wait on a button starting with "微信" confirms the screen has loaded before a pay row
        // is chosen.
        assertTrue(runUntil(5, () -> ShortRentalTest.text(pay, R.id.id_btn_pay).startsWith("微信")));

        // Alipay is tried first, then WeChat, each round choosing the row before tapping pay.
        for (int row : new int[]{R.id.id_rl_pay_ali, R.id.id_rl_pay_wechat}) {
            StartApp.run(1); // past the pay button's guard against a second tap within 500 ms
            pay.findViewById(row).performClick();
            pay.findViewById(R.id.id_btn_pay).performClick();
            sure();
            Activity payment = ShortRentalTest.next(pay, PayActivity.class);
            assertTrue(String.valueOf(payment), payment instanceof PayActivity);
            // PayActivity finishes on its own, with no pay actually made.
            assertTrue(runUntil(5, payment::isFinishing));
            // Robolectric does not hand a finished activity's result back, so it is delivered to
            // the pay screen by hand; the failure page opens in response.
            Shadows.shadowOf(pay).receiveResult(payment.getIntent(), Shadows.shadowOf(payment).getResultCode(),
                    Shadows.shadowOf(payment).getResultIntent());
            Activity failure = ShortRentalTest.next(pay, CommonTitleContentActivity.class);
            assertTrue(String.valueOf(failure), failure instanceof CommonTitleContentActivity);
            assertTrue(((CommonTitleContentActivity) failure).getSupportFragmentManager().getFragments().get(0) instanceof FailureFragment);
        }
        // Alipay was asked for the order's amount (WeChat, not installed, never is) and left it unpaid
        assertEquals(1, server.user("13900000012").getAsJsonArray("payRequests").size());
        assertEquals("1", order.get("payment").getAsString());
    }

    @Test
    public void weChatsPayResultIsHandedToThePayScreen() throws Exception {
        // A WeChat pay response with error code -2 is packed the way the WeChat SDK packs it, then
        // sent to the app's entry activity.
        PayResp resp = new PayResp();
        resp.errCode = -2;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // MMessageActV2.send only starts an activity; the started intent is captured here and used
        // to build the entry screen below.
        Intent fromWeChat = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        // the result goes to the app's own pay screen only, not to every app
        List<Intent> results = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter(PayActivity.ACTIVITY_DEAD));
        // Building the entry activity with WeChat's intent runs its callback handling; it is
        // expected to finish at once and toast the failure.
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
        assertTrue(entry.isFinishing());
        assertTrue(ShadowToast.showedToast("支付失败"));
        // The result comes back as a local broadcast, so waiting for the receiver to see exactly
        // one intent proves it was sent once.
        assertTrue(runUntil(5, () -> results.size() == 1));
        // The error code travels as the string extra "code", so -2 arrives as "-2".
        assertEquals("-2", results.get(0).getStringExtra("code"));
        // No system-wide broadcast was sent, which keeps the result inside the app.
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    /**
     * A returned order of the logged-in user, made through the backend as the app's calls make
     * it: the car booked and taken, then returned after the minutes on the backend's clock.
     */
    static JsonObject returnedOrder(long carId, int minutes) throws Exception {
        // The order number comes from the data of orderSubmit's answer and is used in every later
        // step.
        long orderNo = call("orderSubmit", "{\"carId\":" + carId + "}").getAsJsonObject("data").get("order_no").getAsLong();
        call("submitOperation", "{\"orderId\":" + orderNo + ",\"controlType\":\"1\"}");
        // Advancing the backend clock by minutes × 60000 ms lets that time accrue as rent; 60
        // minutes moves it 3,600,000 ms.
        server.clockOffset += minutes * 60 * 1000L;
        JsonObject answer = call("submitOperation", "{\"orderId\":" + orderNo + ",\"controlType\":\"4\"}");
        // The answer's JSON is the failure message, so a refused return shows why.
        assertTrue(answer.toString(), answer.get("success").getAsBoolean());
        // The order is looked up under App.getUserMobile(), so a user must be logged in before
        // this is called.
        return BackendServer.findOrder(server.user(App.getUserMobile()), orderNo);
    }

    /** The pay screen, opened from Home's card of the returned order. */
    static Activity payScreen() throws Exception {
        StartApp.grantPermissions();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent()).setup().get();
        // Home's card must show the returned status before it is tapped; tapping earlier would
        // open another order route.
        assertTrue(runUntil(5, () -> ShortRentalTest.text(home, R.id.id_txt_order_car_status).equals("已还车")));
        home.findViewById(R.id.id_rl_order).performClick();
        Activity pay = ShortRentalTest.orderScreen(home);
        // The screen must carry fragment 3, the route of OrderPayFragment.
        assertEquals(3, pay.getIntent().getIntExtra("fragment", 0));
        return pay;
    }

    /** The sure button of the confirmation dialog tapped. */
    static void sure() throws Exception {
        // The confirmation dialog shows only after the tap has run on the looper, so time is let
        // pass before fetching the latest dialog.
        StartApp.run100ms();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** One call to the backend as the app makes it, with the app's token. */
    static JsonObject call(String method, String json) throws Exception {
        // The JSON body is URL-encoded into the query string alongside the app's token, so the
        // backend sees the request as coming from the logged-in user.
        URL url = new URL(server.getBaseUrl() + "invoke.do?method=" + method + "&json="
                + URLEncoder.encode(json, "UTF-8") + "&token=" + App.getToken());
        // The stream is closed by try-with-resources; a response that is not a JSON object throws
        // from getAsJsonObject.
        try (InputStream in = url.openStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
