/*
 * Drives the recharge screen three ways: an amount typed after entering from my account, a preset
 * tier picked after entering from Home, and typed amounts checked against tier gifts and the upper
 * limit. Each paying case clicks charge and then calls assertFailurePageAfterPay. That helper
 * follows the screen into PayActivity, feeds the cancelled result back and expects the failure
 * page. The test then reads the backend's user record to check that nothing was credited.
 */
package com.fendatix.rainbow;

import static com.fendatix.rainbow.MyAccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fendatix.base.activity.pay.PayActivity;
import com.fendatix.base.support.helper.RouterHelper;
import com.fendatix.base.widget.flow.FlowLayout;
import com.fendatix.rainbow.activity.CommonTitleContentActivity;
import com.fendatix.rainbow.activity.HomeActivity;
import com.fendatix.userlib.R;
import com.fendatix.rainbow.failure.FailureFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Recharge (26): a typed amount or a money tier, paid through PayActivity, which comes back unpaid. */
public class RechargeTest extends BackendTest {

    @Test
    public void aTypedAmountPaidByAlipayComesBackUnpaidToTheFailurePage() throws Exception {
        loggedIn("13800000001");
        Activity account = MyAccountTest.myAccount();
        account.findViewById(R.id.id_btn_charging).performClick();
        // The charge button starts the recharge screen; follow waits up to five seconds of app
        // clock for it to open.
        Activity recharge = StartApp.follow(account, 5);
        // the seeded user has never recharged: the first-charge gift (up to 2) instead of the tiers
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.imgFirstCharging).getVisibility());
        ((TextView) recharge.findViewById(R.id.id_edit_money)).setText("100");
        // The real amount is the typed 100 plus the first-charge gift of 2, which gives 102.00.
        assertEquals("102.00元", text(recharge, R.id.id_txt_real_money));
        recharge.findViewById(R.id.id_view_ali_pay).performClick();
        // Alipay is selected first, and then charge opens PayActivity.
        recharge.findViewById(R.id.id_btn_charge).performClick();

        assertFailurePageAfterPay(recharge);
        JsonObject user = server.user("13800000001");
        // The unpaid request must leave the balance at 128.5. It must also be logged as the first
        // pay request, holding the typed 100 with status unpaid.
        assertEquals(128.5, user.get("remain").getAsDouble(), 0);
        JsonObject asked = user.getAsJsonArray("payRequests").get(0).getAsJsonObject();
        assertEquals(100, asked.get("amount").getAsDouble(), 0);
        assertEquals("unpaid", asked.get("status").getAsString());
    }

    @Test
    public void aMoneyTierPaidByWeChatComesBackUnpaidToTheFailurePage() throws Exception {
        Activity recharge = rechargeFromHome("13900000026");
        FlowLayout tiers = (FlowLayout) recharge.findViewById(R.id.id_flow_layout);
        // The tiles load from the backend, so the test waits for all five; the last one is the
        // other-amount tile, not a tier.
        assertTrue(runUntil(5, () -> tiers.getChildCount() == 5));
        assertEquals("其他金额", ((TextView) tiers.getChildAt(4)).getText().toString());
        // Tile 2 is a tier whose amount plus gift shows as 230.0. No channel is picked here, and
        // the toast below shows WeChat being used and reported as not installed.
        tiers.getChildAt(2).performClick();
        assertEquals("230.0元", text(recharge, R.id.id_txt_real_money));
        recharge.findViewById(R.id.id_btn_charge).performClick();

        assertFailurePageAfterPay(recharge);
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // The new user's balance stays at 0 because nothing was paid.
        assertEquals(0, server.user("13900000026").get("remain").getAsDouble(), 0);
    }

    @Test
    public void aTypedAmountGetsItsTiersGiftAndTenMillionIsRefused() throws Exception {
        Activity recharge = rechargeFromHome("13900000027");
        FlowLayout tiers = (FlowLayout) recharge.findViewById(R.id.id_flow_layout);
        assertTrue(runUntil(5, () -> tiers.getChildCount() == 5));
        // Tile 4 is picked first so the amount comes from the edit box rather than from a tier.
        tiers.getChildAt(4).performClick();
        // 150 is in the 100 tier, whose gift is 10
        ((TextView) recharge.findViewById(R.id.id_edit_money)).setText("150");
        assertEquals("160.00元", text(recharge, R.id.id_txt_real_money));
        ((TextView) recharge.findViewById(R.id.id_edit_money)).setText("10000000");
        // 10000000 is ten million, which is not below the limit. Charge therefore only toasts the
        // refusal and starts no activity, which the null next started activity confirms.
        recharge.findViewById(R.id.id_btn_charge).performClick();

        assertEquals("请确保输入的金额小于1000万", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(recharge).getNextStartedActivity());
    }

    /** Recharge as Home's balance dialog opens it, for a new user (who gets the money tiers). */
    private static Activity rechargeFromHome(String mobile) throws Exception {
        loggedIn(mobile);
        StartApp.grantPermissions();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent()).setup().get();
        // This router call is the one Home's balance dialog makes, so it is called directly
        // instead of opening the dialog.
        RouterHelper.User.routeAccountCharging(home);
        return StartApp.follow(home, 5);
    }

    /** PayActivity opens for the payment, answers unpaid, and the recharge screen shows the failure page. */
    static void assertFailurePageAfterPay(Activity recharge) throws Exception {
        Activity pay = StartApp.follow(recharge, 5);
        assertTrue(pay instanceof PayActivity);
        // PayActivity answers on its own; the helper waits up to five seconds for it to finish and
        // expects RESULT_CANCELED, the unpaid outcome.
        assertTrue(runUntil(5, pay::isFinishing));
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(pay).getResultCode());
        // Robolectric does not deliver activity results by itself, so the pay screen's code and
        // data are handed to the recharge screen here. Without this the failure page never opens.
        Shadows.shadowOf(recharge).receiveResult(pay.getIntent(), Shadows.shadowOf(pay).getResultCode(),
                Shadows.shadowOf(pay).getResultIntent());
        Activity failure = StartApp.follow(recharge, 5);
        assertTrue(failure instanceof CommonTitleContentActivity);
        // The failure page is a generic title-content host, and its first fragment must be
        // FailureFragment showing the retry-later message.
        assertTrue(((CommonTitleContentActivity) failure).getSupportFragmentManager().getFragments().get(0) instanceof FailureFragment);
        assertEquals("操作失败，请稍后重试", text(failure, R.id.id_txt_failure));
    }
}
