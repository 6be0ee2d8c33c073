/*
 * Takes the Zhima credit authorisation screen through both of its outcomes. zhimaScreen logs a
 * user in, marks them certified on the server, opens Home and follows its auth tip to the Zhima
 * screen. With an activity registered for the alipays scheme, the auth button starts an alipays
 * link whose url parameter points at the test server's Zhima page. The test fetches that page and
 * opens its first href in SchemeActivity, then checks the toast, the server flag and the stack of
 * started screens. Without such an activity, the button shows a download dialog whose positive
 * button opens a web address, and the server flag stays "0".
 */
package com.fendatix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendatix.rainbow.activity.HomeActivity;
import com.fendatix.rainbow.activity.SchemeActivity;
import com.fendatix.userlib.mvp.UserContentActivity;
import com.fendatix.userlib.mvp.UserTitleContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Zhima credit authorisation (user 19), reached from Home's auth tip, and its return link. */
public class ZhimaAuthTest extends BackendTest {

    @Test
    public void certifiedUserAuthorisesInAlipayAndTheReturnLinkMarksItAuthorised() throws Exception {
        Activity zhima = zhimaScreen("13900000021");
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.SchemeLauncherActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("alipays");
        // Registers an ACTION_VIEW handler for the alipays scheme, so the app finds one for its
        // link; the second test leaves it out and reaches the download dialog instead.
        shadowOf(zhima.getPackageManager()).addActivityIfNotPresent(alipay);
        shadowOf(zhima.getPackageManager()).addIntentFilterForActivity(alipay, filter);
        zhima.findViewById(R.id.id_btn_zhima_auth).performClick();
        Intent opened = null;
        // Polls up to 50 steps of 100 ms, about 5 s. If nothing starts, opened stays null and the
        // next line fails with a NullPointerException.
        for (int i = 0; i < 50 && opened == null; i++) {
            StartApp.run100ms();
            opened = shadowOf(zhima).getNextStartedActivity();
        }
        assertEquals("alipays", opened.getData().getScheme());
        // getQueryParameter decodes the url parameter, so page is a plain address; the assertion
        // uses it as its failure message.
        String page = opened.getData().getQueryParameter("url");
        assertTrue(page, page.startsWith(server.getBaseUrl() + "zhima/auth?state="));

        // Alipay shows Zhima's page; the user agrees and it opens the app's return link
        String html;
        // Fetches the page over HTTP from the test server; the \A delimiter makes next() return
        // the whole stream as one token.
        try (InputStream in = new URL(page).openStream()) {
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // Takes the first href in the page as the return link; the pattern stops at the first
        // closing quote.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, link.find());
        // SchemeActivity gets the link as an ACTION_VIEW intent, as the system would deliver it.
        Activity scheme = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link.group(1)))).setup().get();
        assertTrue(runUntil(5, scheme::isFinishing));
        assertEquals("芝麻信用授权成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.user("13900000021").get("zhima").getAsString());

        // the started activities come out last first: the stack from its bottom
        List<Intent> stack = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Inserting each intent at index 0 reverses the order they are read in.
            stack.add(0, intent);
        }
        // Four starts are expected: Home, the user centre with fragment 100, fragment 28 (the
        // screen the centre's first row opens), and the Zhima screen, fragment 19.
        assertEquals(4, stack.size());
        assertEquals(HomeActivity.class.getName(), stack.get(0).getComponent().getClassName());
        assertEquals(UserContentActivity.class.getName(), stack.get(1).getComponent().getClassName());
        assertEquals(100, stack.get(1).getIntExtra("fragment", 0));
        assertEquals(28, stack.get(2).getIntExtra("fragment", 0));
        assertEquals(19, stack.get(3).getIntExtra("fragment", 0));
        // Only the top screen is rebuilt. Once the server's answer arrives, it must show the
        // success layout and disable the auth button.
        Activity top = Robolectric.buildActivity(UserTitleContentActivity.class, stack.get(3)).setup().get();
        assertTrue(runUntil(5, () -> top.findViewById(R.id.id_zhima_auth_success_layout).getVisibility() == View.VISIBLE));
        assertTrue(!top.findViewById(R.id.id_btn_zhima_auth).isEnabled());
    }

    @Test
    public void withoutAlipayTheScreenOffersAlipaysDownloadPage() throws Exception {
        Activity zhima = zhimaScreen("13900000022");
        zhima.findViewById(R.id.id_btn_zhima_auth).performClick();
        // Only a MaterialDialog that is showing counts.
        assertTrue(runUntil(5, () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否下载并安装支付宝?", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The download page is started from the Zhima activity itself, so its own queue holds the
        // intent.
        Intent opened = shadowOf(zhima).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://m.alipay.com", opened.getDataString());
        // The server flag stays "0" because the user never authorised.
        assertEquals("0", server.user("13900000022").get("zhima").getAsString());
    }

    /** The Zhima screen of a certified user, as Home's tip opens it. */
    private static Activity zhimaScreen(String mobile) throws Exception {
        loggedIn(mobile);
        // as after the licence upload (LicenceUploadTest)
        server.user(mobile).addProperty("certify", "1");
        server.user(mobile).addProperty("realname", "王五");
        StartApp.grantPermissions();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent()).setup().get();
        TextView tip = (TextView) home.findViewById(R.id.id_txt_none_auth);
        assertTrue(runUntil(5, () -> tip.getText().toString().equals("请进行芝麻信用授权或缴纳押金后用车")));
        home.findViewById(R.id.id_fl_none_auth).performClick();
        Activity zhima = StartApp.follow(home, 5);
        // The string form of the followed screen is the failure message if it is not a
        // UserTitleContentActivity.
        assertTrue(String.valueOf(zhima), zhima instanceof UserTitleContentActivity);
        // The name field is prefilled with the realname set on the server.
        assertEquals("王五", ((TextView) zhima.findViewById(R.id.id_edit_user_name)).getText().toString());
        return zhima;
    }
}
