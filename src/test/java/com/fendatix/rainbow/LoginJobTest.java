/*
 * Tests SMS-code login opened from Home's avatar, and the re-login prompts Home shows for a
 * session that is no longer valid. openLogin() takes the intent Home started for a result and
 * builds the login screen from it. After login, backToHome() hands the login result back to Home,
 * and Home's UI then reflects the loaded user. Codes are read from the test backend's SMS record.
 * Refusals are checked by toast, by the backend keeping no user or code, and by the stored token
 * reading "". The re-login cases set up a stale session through server.logIn or a stored "expired"
 * token, then check the MaterialDialog text.
 */
package com.fendatix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendatix.base.support.utils.SPUtils;
import com.fendatix.corelib.ZRouterApplication;
import com.fendatix.rainbow.activity.CommonTitleContentActivity;
import com.fendatix.rainbow.activity.HomeActivity;
import com.fendatix.rainbow.app.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in with an SMS code from Home, and the re-login prompt. */
public class LoginJobTest extends UserScreenTest {

    @Test
    public void newMobileLogsInFromHomesAvatar() throws Exception {
        HomeActivity home = home();
        Activity login = openLogin(home);
        type(login, R.id.id_mobile_edit, "13900000002");
        click(login, R.id.id_code_btn);
        StartApp.run100ms();
        // The countdown starts at 60 seconds right after the tap.
        assertEquals("60秒后重发", text(login, R.id.id_code_btn));
        assertTrue(runUntil(5, () -> server.getSmsCode("13900000002") != null));
        // After two more seconds the label must read between 50 and 59 seconds.
        StartApp.run(2);
        assertTrue(runUntil(5, () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(text(login, R.id.id_code_btn), text(login, R.id.id_code_btn).matches("5\\d秒后重发"));
        type(login, R.id.id_code_edit, server.getSmsCode("13900000002"));
        click(login, R.id.id_btn_login);
        assertTrue(runUntil(5, login::isFinishing));
        // Home only learns of the login through the result delivered here.
        backToHome(home, login);

        // the new user is loaded: not certified yet, so Home shows the certification tip
        assertTrue(runUntil(5, () -> home.findViewById(R.id.id_fl_none_auth).getVisibility() == View.VISIBLE));
        assertEquals("13900000002", App.getUserMobile());
        // The first login sets login_times to 1.
        assertEquals(1, server.user("13900000002").get("login_times").getAsInt());
        StartApp.run(2);
        // A new mobile has no coupons, so no coupon dialog shows.
        assertNull(couponDialogText());
    }

    @Test
    public void seededUsersFirstLoginShowsItsCoupons() throws Exception {
        HomeActivity home = home();
        Activity login = openLogin(home);
        type(login, R.id.id_mobile_edit, "13800000001");
        click(login, R.id.id_code_btn);
        assertTrue(runUntil(5, () -> server.getSmsCode("13800000001") != null));
        type(login, R.id.id_code_edit, server.getSmsCode("13800000001"));
        click(login, R.id.id_btn_login);
        assertTrue(runUntil(5, login::isFinishing));
        backToHome(home, login);

        // The seeded user's first login shows a 30-yuan coupon dialog.
        assertTrue(runUntil(5, () -> couponDialogText() != null));
        assertEquals("恭喜获赠30元优惠券", couponDialogText());
        // certified, deposit paid: no tip
        assertEquals(View.GONE, home.findViewById(R.id.id_fl_none_auth).getVisibility());
    }

    @Test
    public void mobileOfOtherThanElevenDigitsIsRefused() throws Exception {
        Activity login = openLogin(home());
        type(login, R.id.id_mobile_edit, "1390000000");
        click(login, R.id.id_code_btn);
        StartApp.run(1);
        assertEquals("请输入正确的11位手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", text(login, R.id.id_code_btn));
        // A 10-digit number never reaches the backend, which keeps no code for it.
        assertNull(server.getSmsCode("1390000000"));
    }

    @Test
    public void wrongSmsCodeShowsTheBackendsMessageAndStoresNothing() throws Exception {
        Activity login = openLogin(home());
        type(login, R.id.id_mobile_edit, "13900000003");
        click(login, R.id.id_code_btn);
        assertTrue(runUntil(5, () -> server.getSmsCode("13900000003") != null));
        String code = server.getSmsCode("13900000003");
        // Picks whichever of the two codes differs from the real one, so the typed code is always
        // wrong.
        type(login, R.id.id_code_edit, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.id_btn_login);
        assertTrue(runUntil(5, () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertEquals("", App.getToken());
        // The failed login creates no backend user.
        assertNull(server.user("13900000003"));
    }

    @Test
    public void loginElsewhereLeadsHomeToLoginAgain() throws Exception {
        loggedIn("13900000004");
        // A second backend login for the same mobile leaves the locally stored session stale,
        // which Home discovers when it loads.
        server.logIn("13900000004");
        HomeActivity home = home();
        assertTrue(runUntil(5, () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前账号已在另一台设备登录\n请重新登录!", dialog.getContentView().getText().toString());
        // The prompt clears the stored token.
        assertEquals("", App.getToken());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the dialog starts the login screen for a result.
        assertEquals(CommonTitleContentActivity.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void expiredTokenLeadsHomeToLoginAgain() throws Exception {
        // Stores a token the backend does not accept before Home starts.
        SPUtils.put(ZRouterApplication.getCoreApplication(), "token", "expired");
        HomeActivity home = home();
        assertTrue(runUntil(5, () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("登录授权过期\n请重新登录!", dialog.getContentView().getText().toString());
        assertEquals("", App.getToken());
    }

    /** The text of the coupon dialog that shows, or null. */
    private static String couponDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog, when it is hidden, or when it has no coupon amount
        // view.
        TextView text = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.id_txt_coupon_amount);
        return text == null ? null : text.getText().toString();
    }

    /** Home's avatar, tapped without a user, opens the login screen. */
    private static Activity openLogin(HomeActivity home) throws Exception {
        home.findViewById(R.id.id_toolbar_left_circle_img).performClick();
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull(next);
        // Home asks for login with request code 1.
        assertEquals(1, next.requestCode);
        return Robolectric.buildActivity(CommonTitleContentActivity.class, next.intent).setup().get();
    }

    /** The login screen's result handed back to Home, as Android does when it finishes. */
    private static void backToHome(HomeActivity home, Activity login) {
        // Robolectric does not deliver the result of a finished activity, so it is passed back by
        // hand.
        shadowOf(home).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
