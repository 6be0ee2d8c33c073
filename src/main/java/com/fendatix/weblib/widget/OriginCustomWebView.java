/*
 * Configures an android.webkit.WebView with the same ten settings as the X5-based CustomWebView,
 * in the same order and with the same values. A page therefore gets the same JavaScript, storage,
 * viewport and encoding behaviour from either engine.
 */
package com.fendatix.weblib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * System web view, used while the X5 core is not ready, with the same settings as
 * {@link CustomWebView}.
 */
public class OriginCustomWebView extends WebView {

    /**
     * Delegates with null attributes, so the settings are applied once, in the two-argument
     * constructor that XML inflation also uses.
     */
    public OriginCustomWebView(Context context) {
        this(context, null);
    }

    public OriginCustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
