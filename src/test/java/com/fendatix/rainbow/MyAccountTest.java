/*
 * Opens the user centre directly, waits for its first row after the headers to show a balance,
 * taps that row and checks the money labels of the account screen. The helpers are static and
 * package-visible so other tests can reuse them. `R` here is userlib's resource class.
 */
package com.fendatix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatix.userlib.R;
import com.fendatix.userlib.mvp.UserContentActivity;
import com.fendatix.userlib.mvp.UserTitleContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** My account (28): balance, deposit, company balance. */
public class MyAccountTest extends BackendTest {

    @Test
    public void myAccountShowsTheMoney() throws Exception {
        loggedIn("13800000001");
        Activity account = myAccount();
        assertEquals("¥128.5", text(account, R.id.id_txt_money));
        assertEquals("¥2000.0", text(account, R.id.id_txt_deposit));
        assertEquals("¥500.0", text(account, R.id.id_txt_company_balance));
    }

    /** The user centre's "my account" row, once the user is loaded, opens the account screen. */
    static Activity myAccount() throws Exception {
        Activity centre = Robolectric.buildActivity(UserContentActivity.class, UserContentActivity.createIntent(100)).setup().get();
        ListView rows = (ListView) centre.findViewById(R.id.id_list_view);
        // `getChildAt` takes the index among visible children. It lines up with the header count
        // only while the list is scrolled to the top.
        assertTrue(runUntil(5, () -> text(rows.getChildAt(rows.getHeaderViewsCount()), R.id.id_list_item_txt_right).startsWith("¥")));
        StartApp.run(1);
        int row = rows.getHeaderViewsCount();
        // The row after the headers is clicked with id 0; the next screen must be a
        // UserTitleContentActivity.
        rows.performItemClick(rows.getChildAt(row), row, 0);
        Activity account = StartApp.follow(centre, 5);
        assertTrue(account instanceof UserTitleContentActivity);
        // The screen opens before its money label fills, so the test waits until the label is no
        // longer empty.
        assertTrue(runUntil(5, () -> !text(account, R.id.id_txt_money).isEmpty()));
        return account;
    }

    /** The dialog that shows with the view, once it shows. */
    static Dialog dialogShowing(int id) throws Exception {
        // The wait succeeds only for a dialog that is showing and contains the view, not for an
        // older dialog still on record.
        assertTrue(runUntil(5, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null));
        return ShadowDialog.getLatestDialog();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same as above, for views that are not activities, such as list rows.
     */
    static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
