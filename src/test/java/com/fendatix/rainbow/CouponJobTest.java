/*
 * Tests the coupons screen that Home opens for a logged-in user: exchanging gift codes and what
 * the list and toasts show after each try. coupons routes from Home and takes the next started
 * screen. exchange resets toasts, types a code, presses the exchange button and waits up to 5 s
 * for any toast, so each check reads the toast of that one exchange.
 */
package com.fendatix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.fendatix.base.support.helper.RouterHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Coupons (14) and the exchange of a gift code, from Home. */
public class CouponJobTest extends UserScreenTest {

    @Test
    public void aGoodCodeAddsItsCouponAndAUsedOrUnknownOneGetsTheBackendsMessage() throws Exception {
        // A separate mobile per test keeps the backend's per-user state, such as used codes,
        // apart.
        loggedIn("13900000014");
        Activity coupons = coupons();
        RecyclerView list = (RecyclerView) coupons.findViewById(R.id.recyclerView);
        // A new user starts with no coupon rows.
        assertEquals(Collections.emptyList(), rows(list));

        exchange(coupons, "yh2026");
        // The toast can arrive before the list refreshes, so the list is waited for separately.
        runUntil(5, () -> rows(list).size() == 1);
        assertEquals("兑换成功，获得兑换码用车券", ShadowToast.getTextOfLatestToast());
        // Each row is its fields joined by "|", and only the leading fields are fixed here.
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("¥|15|兑换码用车券|兑换券|兑换码兑换|*通用优惠券|"));

        // The same code in other case is refused as already used, so the backend treats it as the
        // same code.
        exchange(coupons, "YH2026");
        assertEquals("该兑换码已使用", ShadowToast.getTextOfLatestToast());
        exchange(coupons, "NOSUCHCODE");
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
        // a code without the YH prefix goes as its MD5
        exchange(coupons, "RAINBOW20");
        runUntil(5, () -> rows(list).size() == 2);
        // The list must still hold exactly two rows after the wait.
        assertEquals(2, rows(list).size());
    }

    @Test
    public void anEmptyCodeIsNotSent() throws Exception {
        loggedIn("13900000015");
        Activity coupons = coupons();
        EditText code = (EditText) coupons.findViewById(R.id.id_edit_coupon_giftCode);
        // Blank text disables the button; with empty text the click is still performed and must
        // cause no toast and leave no giftCodes on the user.
        code.setText("   ");
        assertFalse(coupons.findViewById(R.id.id_btn_coupon_exchange).isEnabled());
        code.setText("");
        coupons.findViewById(R.id.id_btn_coupon_exchange).performClick();
        StartApp.run(1);
        assertNull(ShadowToast.getLatestToast());
        assertFalse(server.user("13900000015").has("giftCodes"));
    }

    /** The coupons screen as Home opens it. */
    private static Activity coupons() throws Exception {
        RouterHelper.User.routeCoupon(home());
        return next().get();
    }

    private static void exchange(Activity coupons, String code) throws Exception {
        // Cleared so the wait below ends on this exchange's toast and not an earlier one.
        ShadowToast.reset();
        ((EditText) coupons.findViewById(R.id.id_edit_coupon_giftCode)).setText(code);
        coupons.findViewById(R.id.id_btn_coupon_exchange).performClick();
        runUntil(5, () -> ShadowToast.getLatestToast() != null);
    }
}
