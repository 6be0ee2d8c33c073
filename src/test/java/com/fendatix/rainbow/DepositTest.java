/*
 * Tests the deposit payment screen that Home routes to for a logged-in user with a deposit of 500.
 * depositFromHome logs in, grants permissions, builds Home, routes to the deposit screen and
 * follows to it. One test switches the payment method, buys, and checks through RechargeTest's
 * shared assertion and the backend's user record that nothing was credited and one pay request was
 * recorded. The other test opens the agreement link.
 */
package com.fendatix.rainbow;

import static com.fendatix.rainbow.MyAccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.fendatix.base.support.helper.RouterHelper;
import com.fendatix.rainbow.activity.HomeActivity;
import com.fendatix.userlib.R;
import com.fendatix.weblib.mvp.WebContentActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Pay the deposit (27) as Home's deposit dialog opens it: PayActivity comes back unpaid; the agreement link. */
public class DepositTest extends BackendTest {

    private static final String MOBILE = "13900000027";

    @Test
    public void theDepositPaidByAlipayComesBackUnpaidToTheFailurePage() throws Exception {
        Activity deposit = depositFromHome();
        // The amount is shown with one decimal, from the 500 passed in depositFromHome.
        assertEquals("¥500.0", text(deposit, R.id.id_txt_money));
        assertEquals(MOBILE, text(deposit, R.id.id_txt_account));
        // WeChat is the method chosen at first
        assertEquals(View.GONE, deposit.findViewById(R.id.id_view_ali_pay).findViewById(R.id.id_img_right).getVisibility());
        // Clicking the other method's row selects it before buying.
        deposit.findViewById(R.id.id_view_ali_pay).performClick();
        deposit.findViewById(R.id.id_btn_buy).performClick();

        RechargeTest.assertFailurePageAfterPay(deposit);
        JsonObject user = server.user(MOBILE);
        // The margin stays 0 because the payment came back unpaid.
        assertEquals(0, user.get("margin").getAsDouble(), 0);
        // The first recorded pay request is the deposit's, with type 0 and amount 500.
        JsonObject asked = user.getAsJsonArray("payRequests").get(0).getAsJsonObject();
        assertEquals(0, asked.get("type").getAsInt());
        assertEquals(500, asked.get("amount").getAsDouble(), 0);
    }

    @Test
    public void theAgreementLinkOpensTheUserAgreement() throws Exception {
        Activity deposit = depositFromHome();
        deposit.findViewById(R.id.id_txt_agreement).performClick();
        Activity web = StartApp.follow(deposit, 5);
        assertTrue(web instanceof WebContentActivity);
        // The type extra tells the web screen which page to show.
        assertEquals("TYPE_USER_AGREEMENT", web.getIntent().getStringExtra("type"));
    }

    private static Activity depositFromHome() throws Exception {
        loggedIn(MOBILE);
        StartApp.grantPermissions();
        // Home is built directly from its own intent, skipping the start screens.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent()).setup().get();
        RouterHelper.User.routeDepositCharging(home, MOBILE, 500);
        return StartApp.follow(home, 5);
    }
}
