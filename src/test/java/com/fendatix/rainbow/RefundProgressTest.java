/*
 * Requests a deposit refund from my account, then taps the deposit button again to reach the
 * refund progress screen. It cancels the refund there and checks both the backend record and the
 * account button's label.
 */
package com.fendatix.rainbow;

import static com.fendatix.rainbow.MyAccountTest.dialogShowing;
import static com.fendatix.rainbow.MyAccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fendatix.userlib.R;
import com.fendatix.userlib.mvp.UserTitleContentActivity;

import org.junit.Test;
import org.robolectric.Shadows;

/** Refund progress (25): a deposit refund asked from my account, then cancelled on its progress screen. */
public class RefundProgressTest extends BackendTest {

    @Test
    public void aRefundAskedAndThenCancelledKeepsTheDeposit() throws Exception {
        loggedIn("13800000001");
        Activity account = MyAccountTest.myAccount();
        account.findViewById(R.id.id_btn_return_deposit).performClick();
        // The first dialog's return-deposit button sends the request, and the acknowledgement
        // dialog that follows is dismissed.
        dialogShowing(R.id.id_return_deposit).findViewById(R.id.id_return_deposit).performClick();
        dialogShowing(R.id.id_know).dismiss();
        // One second of app clock lets the request reach the backend, so the next tap offers the
        // progress dialog instead of the request dialog.
        StartApp.run(1);
        account.findViewById(R.id.id_btn_return_deposit).performClick();
        dialogShowing(R.id.id_deposit_return_progress).findViewById(R.id.id_deposit_return_progress).performClick();
        UserTitleContentActivity progress = (UserTitleContentActivity) StartApp.follow(account, 5);
        // The right title text turns into the cancel-refund action only after the progress has
        // loaded.
        assertTrue(runUntil(5, () -> progress.txtRight.getText().toString().equals("撤销退款")));
        assertEquals("¥ 2000.0", text(progress, R.id.id_txt_return_money));

        progress.txtRight.performClick();
        assertTrue(runUntil(5, progress::isFinishing));
        assertFalse(server.user("13800000001").get("refunding").getAsBoolean());
        assertEquals(2000, server.user("13800000001").get("margin").getAsDouble(), 0);
        // The result is handed back by hand because Robolectric does not deliver it; this lets the
        // account screen relabel its button.
        Shadows.shadowOf(account).receiveResult(progress.getIntent(), Shadows.shadowOf(progress).getResultCode(),
                Shadows.shadowOf(progress).getResultIntent());
        assertEquals("退还", text(account, R.id.id_btn_return_deposit));
    }
}
