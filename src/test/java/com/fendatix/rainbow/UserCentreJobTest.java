/*
 * Drives the user centre and the screens it opens against the test backend inherited through
 * UserScreenTest. Each test logs a user in where it needs one, builds activities with Robolectric,
 * clicks views and reads the intent that click started. It then checks both what the screen shows
 * and what the server stored for that user. The private helpers work as a chain: userCentre opens
 * the centre from Home's avatar and waits for the user's data, screen builds a
 * UserTitleContentActivity for a fragment intent, and next takes the started intent. Robolectric's
 * started-activity queue is consumed as it is read, so reading one intent per click keeps later
 * reads aligned.
 */
package com.fendatix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatix.base.support.utils.SPUtils;
import com.fendatix.corelib.ZRouterApplication;
import com.fendatix.rainbow.activity.HomeActivity;
import com.fendatix.rainbow.activity.SharingDialogActivity;
import com.fendatix.rainbow.app.App;
import com.fendatix.userlib.mvp.UserContentActivity;
import com.fendatix.userlib.mvp.UserTitleContentActivity;
import com.fendatix.weblib.mvp.WebContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The user centre from Home's avatar, its rows, settings and log out, about us, invite and share. */
public class UserCentreJobTest extends UserScreenTest {

    @Test
    public void userCentreShowsTheBackendsUserAndOpensEachRow() throws Exception {
        // The certify state and balance below are fixed texts, so they depend on the backend's
        // record for this mobile.
        loggedIn("13800000001");
        Activity centre = userCentre(home());
        assertEquals("已认证", text(centre, com.fendatix.userlib.R.id.id_txt_certify_state));
        assertEquals("余额 ¥128.5", text(centre, com.fendatix.userlib.R.id.id_txt_remain));
        // The banner is polled rather than asserted at once, because it turns visible some time
        // after setup.
        assertTrue(runUntil(5, () -> centre.findViewById(com.fendatix.userlib.R.id.id_img_banner).getVisibility() == View.VISIBLE));

        ListView rows = (ListView) centre.findViewById(com.fendatix.userlib.R.id.id_list_view);
        List<String> opened = new ArrayList<>();
        // getCount and getAdapter both count header and footer views, so i indexes the same
        // wrapped adapter that performItemClick uses; starting at getHeaderViewsCount skips the
        // header rows.
        for (int i = rows.getHeaderViewsCount(); i < rows.getCount(); i++) {
            // A fresh row view is built from the adapter, since rows past the screen have no
            // attached child; the view is only passed on to the item listener.
            View row = rows.getAdapter().getView(i, null, rows);
            // The position also serves as the id argument.
            rows.performItemClick(row, i, i);
            // Each click must start an activity; if it does not, intent is null and the next line
            // fails with a NullPointerException.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The regex strips everything up to the last dot, and a missing "fragment" extra gives
            // -1; e.g. .mvp.UserTitleContentActivity with fragment 28 becomes
            // "UserTitleContentActivity 28".
            opened.add(intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + intent.getIntExtra("fragment", -1));
        }
        // The expected list follows the rows' positions, so reordering the rows or changing a
        // row's target screen breaks this assertion.
        assertEquals(Arrays.asList("UserTitleContentActivity 28", "OrderContentActivity 13", "OrderTitleContentActivity 16",
                "UserTitleContentActivity 5", "UserTitleContentActivity 6", "UserTitleContentActivity 11",
                "UserTitleContentActivity 19", "MapTitleContentActivity 3", "UserTitleContentActivity 2",
                "UserTitleContentActivity 7"), opened);
    }

    @Test
    public void aNewHeaderPictureGoesThroughUpdateUserInfo() throws Exception {
        loggedIn("13900000013");
        // The centre is built straight from createIntent(100), the same fragment value Home's
        // avatar sends, as the Zhima test's stack shows, so Home is not needed here.
        Activity centre = Robolectric.buildActivity(UserContentActivity.class, UserContentActivity.createIntent(100)).setup().get();
        // Reuses LicenceUploadTest's helpers to pick an image for the header view.
        LicenceUploadTest.pick(centre, R.id.id_img_header, 1, LicenceUploadTest.image());
        assertTrue(runUntil(5, () -> "头像已更新".equals(ShadowToast.getTextOfLatestToast())));
        // Checked only after the toast, so by then the upload and the user update have both
        // reached the server.
        assertTrue(server.user("13900000013").get("header_img").getAsString().startsWith(server.getBaseUrl() + "upload/files/"));
        // The app's stored header address catches up with the server's value later, hence a second
        // wait.
        assertTrue(runUntil(5, () -> server.user("13900000013").get("header_img").getAsString().equals(App.getHeaderUrl())));
    }

    @Test
    public void logOutEndsTheTokenAndReturnsHome() throws Exception {
        loggedIn("13900000011");
        String token = App.getToken();
        // Fragment 7 is the screen the centre's last row opens, used here as settings.
        Activity settings = screen(UserTitleContentActivity.createIntent(7));
        TextView version = (TextView) settings.findViewById(com.fendatix.userlib.R.id.id_item_1).findViewById(com.fendatix.userlib.R.id.id_txt_right);
        assertEquals("v1.7.1", version.getText().toString());
        settings.findViewById(com.fendatix.userlib.R.id.id_item_2).performClick();
        Intent agreement = next(settings);
        assertEquals(WebContentActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement opens as a web page chosen by the "type" extra; WebPagesTest routes the
        // same type directly.
        assertEquals("TYPE_USER_AGREEMENT", agreement.getStringExtra("type"));
        settings.findViewById(com.fendatix.userlib.R.id.id_btn_log_out).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(HomeActivity.class.getName(), next(settings).getComponent().getClassName());
        // Log out leaves the token and mobile as empty strings, not null.
        assertEquals("", App.getToken());
        assertEquals("", App.getUserMobile());
        // Lets the app's pending work run so the log out settles before the old token is put back.
        StartApp.run(1);

        // the backend ended the token: a call with it is refused
        SPUtils.put(ZRouterApplication.getCoreApplication(), "token", token);
        home();
        // Passes only if the app empties its token after the refusal, within the bound of 5.
        assertTrue(runUntil(5, () -> App.getToken().isEmpty()));
    }

    @Test
    public void aboutUsShowsTheBackendsTextAndAnimatesTheLogo() throws Exception {
        // No user is logged in here.
        Activity settings = screen(UserTitleContentActivity.createIntent(7));
        settings.findViewById(com.fendatix.userlib.R.id.id_item_3).performClick();
        // The about screen is built from whatever intent item 3 started; next fails the test if
        // none was started.
        Activity about = Robolectric.buildActivity(UserTitleContentActivity.class, next(settings)).setup().get();
        // The profile text comes from the backend, so it is polled.
        assertTrue(runUntil(5, () -> text(about, com.fendatix.userlib.R.id.id_txt_profile).startsWith("彩虹出行是杭州的新能源汽车分时租赁平台")));
        assertEquals("版本号v1.7.1", text(about, com.fendatix.userlib.R.id.id_txt_version));
        // A PathView state above zero is taken as the logo animation having started.
        assertTrue(((com.fendatix.base.widget.pathview.PathView) about.findViewById(com.fendatix.userlib.R.id.id_path_logo)).getState() > 0);
    }

    @Test
    public void shareGivesTheShareCouponOnce() throws Exception {
        loggedIn("13900000012");
        HomeActivity home = home();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installs a package under WeChat's client name, so a share target backed by that package
        // finds its client installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // Two shares in one test check that only the first one earns a coupon.
        for (int share = 1; share <= 2; share++) {
            // the first share from Home's share button, the second from the invite screen
            Activity from = share == 1 ? home : screen(UserTitleContentActivity.createIntent(2));
            from.findViewById(share == 1 ? R.id.id_img_share : com.fendatix.userlib.R.id.id_btn_inviting).performClick();
            Intent sharing = next(from);
            assertEquals(SharingDialogActivity.class.getName(), sharing.getComponent().getClassName());
            Activity dialog = Robolectric.buildActivity(SharingDialogActivity.class, sharing).setup().get();
            dialog.findViewById(R.id.id_ll_sharing_item_two).performClick();
            // Waits for the sharing dialog to finish on its own after the tap.
            assertTrue(runUntil(5, dialog::isFinishing));
            // Home hears of the share and asks for the coupon: the first share gives one
            assertEquals(share == 1, runUntil(5, () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.id_txt_dialog_message) != null));
            if (share == 1) {
                assertEquals("10.0元租车券已放置在您的账户中", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_txt_dialog_message)).getText().toString());
                ShadowDialog.getLatestDialog().dismiss();
            }
        }
        // The server holds exactly one coupon for the user, and its amount of 10 matches the
        // message.
        assertEquals(1, server.user("13900000012").getAsJsonArray("coupons").size());
        assertEquals(10, server.user("13900000012").getAsJsonArray("coupons").get(0).getAsJsonObject().get("amount").getAsInt());
    }

    /** Home's avatar, tapped with a user, opens the user centre once the user is shown. */
    private static Activity userCentre(HomeActivity home) throws Exception {
        home.findViewById(R.id.id_toolbar_left_circle_img).performClick();
        Intent intent = next(home);
        assertEquals(UserContentActivity.class.getName(), intent.getComponent().getClassName());
        Activity centre = Robolectric.buildActivity(UserContentActivity.class, intent).setup().get();
        // Waits until the shown mobile equals the app's stored one and the certify state is
        // filled, so callers can read the user's other fields.
        assertTrue(runUntil(5, () -> text(centre, com.fendatix.userlib.R.id.id_txt_mobile).equals(App.getUserMobile())
                && !text(centre, com.fendatix.userlib.R.id.id_txt_certify_state).isEmpty()));
        return centre;
    }

    private static Activity screen(Intent intent) {
        // The intent's fragment extra picks which screen the activity shows.
        return Robolectric.buildActivity(UserTitleContentActivity.class, intent).setup().get();
    }

    /** The activity the screen started, as the app starts it (from the screen or the app). */
    private static Intent next(Activity from) {
        // The activity's own queue is read first, then the application's, because a start can go
        // through either context; null from both fails the assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        intent = intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }
}
