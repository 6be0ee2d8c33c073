/*
 * Walks the traffic-violation flow from the user centre through its two tabs, one violation's
 * detail and its ask dialog, using UserScreenTest's navigation helpers and the backend's seeded
 * violations. Two private helpers reach into the screens: tab finds the list inside a tab's child
 * fragment, and webView searches a view tree for the WebView.
 */
package com.fendatix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fendatix.base.support.helper.RouterHelper;
import com.fendatix.userlib.mvp.fragment.PeccancyFragment;
import com.fendatix.weblib.mvp.PeccancyAskDialogActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** Traffic violations (6) from the user centre, one violation (17) and its ask dialog. */
public class PeccancyJobTest extends UserScreenTest {

    @Test
    public void eachTabShowsItsViolationsAndARowOpensItsDetailWhoseAskButtonShowsTheBackendsPage() throws Exception {
        loggedIn("13800000001");
        RouterHelper.User.routeUser(home());
        ViewGroup centre = (ViewGroup) next().get().findViewById(R.id.id_list_view);
        // The centre's row shows "违章" with its count; the wait is not asserted so the next tap or
        // assertion reports any failure.
        runUntil(5, () -> rows(centre).contains("违章|2条"));
        tapRow(centre, "违章");
        FragmentActivity peccancies = (FragmentActivity) next().get();
        // A second lets the violations screen's tabs create their fragments before they are looked
        // up.
        StartApp.run(1);
        // Both tabs load separately, so the test waits until the first has two rows and the second
        // one.
        runUntil(5, () -> rows(tab(peccancies, 0)).size() == 2 && rows(tab(peccancies, 1)).size() == 1);
        assertEquals(Arrays.asList(
                "车牌：浙A·D1002|2026-12-08 18:20:00|驾驶机动车违反道路交通信号灯通行|上城区延安路与解放路交叉口|¥200.0|扣分 |3",
                "车牌：浙A·D1001|2026-12-05 09:40:00|机动车违反规定停放|拱墅区体育场路|¥150.0|扣分 |0"), rows(tab(peccancies, 0)));
        assertEquals(Collections.singletonList(
                "车牌：浙A·D1004|2026-11-20 14:10:00|机动车超速不到百分之二十|拱墅区中山北路|¥100.0|扣分 |2"), rows(tab(peccancies, 1)));

        // Tapping a row by its plate text opens that violation's detail screen.
        tapRow(tab(peccancies, 0), "车牌：浙A·D1002");
        Activity peccancy = next().get();
        assertEquals("未处理", text(peccancy, R.id.id_txt_status));
        assertEquals("¥200.0", text(peccancy, R.id.id_txt_money));
        peccancy.findViewById(R.id.id_txt_ask).performClick();
        Activity ask = next().get();
        assertTrue(ask instanceof PeccancyAskDialogActivity);
        WebView web = webView(ask.findViewById(R.id.id_web_view));
        // The ask dialog loads its page with loadDataWithBaseURL once the backend answers, so the
        // test waits until Robolectric records that call.
        runUntil(5, () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("违章处理咨询"));
    }

    /** The list of the tab (0 未处理, 1 已处理). */
    private static ViewGroup tab(FragmentActivity peccancies, int index) {
        // The last PeccancyFragment among the activity's fragments is used; if none exists, pager
        // stays null and the next step throws.
        PeccancyFragment pager = null;
        for (Fragment fragment : peccancies.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PeccancyFragment) {
                pager = (PeccancyFragment) fragment;
            }
        }
        // The tabs are the pager's child fragments, in tab order, so the index picks the tab
        // directly.
        Fragment tab = pager.getChildFragmentManager().getFragments().get(index);
        return (ViewGroup) tab.getView().findViewById(R.id.recyclerView);
    }

    private static WebView webView(View view) {
        // Searches depth-first and returns the first WebView found, or null when the tree holds
        // none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The instanceof check in the loop condition ends the loop at once for a leaf view that is
        // not a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = webView(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }
}
