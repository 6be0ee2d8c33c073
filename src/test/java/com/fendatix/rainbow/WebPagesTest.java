/*
 * Opens web pages as the app's links do, then builds the started WebContentActivity and inspects
 * its web view. open drains every queued intent and keeps the last one for WebContentActivity, so
 * earlier starts do not leak into later checks. webView takes the view from the fragment at
 * id_content and unwraps it, whether it is an Android WebView or an X5 (com.tencent.smtt.sdk) one.
 * A given address loads unchanged, while the agreement and the FAQ without an address load the
 * backend's text or address. A failed load swaps the web view for an error view that retries on
 * tap.
 */
package com.fendatix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fendatix.base.constant.WebConstant;
import com.fendatix.base.support.helper.RouterHelper;
import com.fendatix.rainbow.activity.HomeActivity;
import com.fendatix.weblib.mvp.WebContentActivity;
import com.fendatix.weblib.widget.OriginCustomWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Web pages (WebContentActivity) as the app's links open them through RouterHelper.Web.routeWeb. */
public class WebPagesTest extends BackendTest {

    @Test
    public void guideFromHomeLoadsTheGuidesAddress() throws Exception {
        StartApp.grantPermissionsAndPlace();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent()).setup().get();
        // run(3) lets Home's startup finish before the guide button is tapped.
        StartApp.run(3);
        home.findViewById(R.id.id_img_using_guide).performClick();
        Activity page = open();

        assertEquals("用车指南", title(page));
        assertTrue(runUntil(5, () -> webView(page).getUrl() != null));
        // The expected address is built from the test server's base URL.
        assertEquals(server.getBaseUrl() + "img/guide_page.png", webView(page).getUrl());
    }

    @Test
    public void agreementAndFaqWithoutAddressLoadTheBackendsContent() throws Exception {
        // A plain Activity serves as the caller, so no app screen takes part.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RouterHelper.Web.routeWeb(from, "TYPE_USER_AGREEMENT", null);
        Activity agreement = open();
        assertEquals("用户协议", title(agreement));
        // With no address, the agreement is loaded as data with a base URL rather than by address,
        // so the shadow's last loadDataWithBaseURL is what gets checked.
        assertTrue(runUntil(5, () -> shadowOf(webView(agreement)).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf(webView(agreement)).getLastLoadDataWithBaseURL().data.contains("彩虹出行用户协议"));

        // a page opened before the X5 core is ready takes the system web view
        WebConstant.sQbSdkInitialized = false;
        // An empty address is handled like null: the FAQ still loads the backend's
        // img/faq_page.png address.
        RouterHelper.Web.routeWeb(from, "TYPE_FAQ", "");
        Activity faq = open();
        assertEquals("常见问题", title(faq));
        assertTrue(runUntil(5, () -> webView(faq).getUrl() != null));
        assertEquals(server.getBaseUrl() + "img/faq_page.png", webView(faq).getUrl());
        // With the X5 flag off, the page holds an OriginCustomWebView, which webView returns
        // directly.
        assertTrue(webView(faq) instanceof OriginCustomWebView);
    }

    @Test
    public void anyOtherAddressLoadsAsGivenAndAFailedLoadOffersRetry() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String address = server.getBaseUrl() + "img/ad_popup_page.png";
        RouterHelper.Web.routeWeb(from, "TYPE_COMMON", address);
        Activity page = open();
        WebView web = webView(page);
        // An address routed as TYPE_COMMON is loaded unchanged.
        assertEquals(address, web.getUrl());

        // the page fails as a web view reports it
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", address);
        // The callbacks are sent in the order a web view sends them, the error first and then the
        // finish; the views are checked only after both.
        shadowOf(web).getWebViewClient().onPageFinished(web, address);
        TextView error = (TextView) page.findViewById(R.id.errorView);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        error.performClick();
        // Tapping the error view shows the web view again, clears it and loads the same address
        // once more.
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(shadowOf(web).wasClearViewCalled());
        assertEquals(address, web.getUrl());
    }

    /** The web page the app started last, created and shown. */
    private static Activity open() throws Exception {
        // One 100 ms step lets the routing start its activity before the queue is read.
        StartApp.run100ms();
        Intent intent;
        Intent last = null;
        // Drains the whole queue and keeps the last WebContentActivity intent; earlier or
        // unrelated starts are discarded.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(WebContentActivity.class.getName())) {
                last = intent;
            }
        }
        assertNotNull(last);
        Activity page = Robolectric.buildActivity(WebContentActivity.class, last).setup().get();
        StartApp.run100ms();
        return page;
    }

    private static WebView webView(Activity page) {
        // The fragment at id_content must already have its view, so this works only after setup.
        View view = ((FragmentActivity) page).getSupportFragmentManager().findFragmentById(R.id.id_content)
                .getView().findViewById(R.id.id_web_view);
        // An X5 view is unwrapped with getView, and the cast expects an Android WebView back; any
        // other type throws ClassCastException.
        return view instanceof WebView ? (WebView) view : (WebView) ((com.tencent.smtt.sdk.WebView) view).getView();
    }

    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.id_toolbar_title)).getText().toString();
    }
}
