/*
 * Shows an agreement page as HTML in a WebView under a toolbar whose title depends on the launch
 * type. init reads the type, binds views and, when the device is online, asks the presenter for
 * content using ad parameters built for TYPE_USER_AGREEMENT. The presenter answers through
 * onAgreementLoaded, which caches the first item's content for ten days and passes it to
 * loadContent. loadContent renders the HTML and drives the progress bar until loading reaches 100.
 */
package com.fendatix.rainbow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fendatix.base.activity.DkBaseActivity;
import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.CommonListDataModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.NetUtils;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.common.cache.ACache;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.d.AgreementPresenter;
import com.fendatix.rainbow.g.AgreementView;
import com.google.gson.Gson;

import java.util.HashMap;

public class UserAgreementActivity extends DkBaseActivity implements AgreementView {

    /**
     * Type 2 gives the agreement title; any other value leaves the title empty.
     */
    public static final int TYPE_USER_AGREEMENT = 2;
    private String agreementContent;
    private WebView webView;
    private ProgressBar progressBar;
    private ACache cache;
    private int type;
    private Menu menu;

    /**
     * Uses the application context, so the caller needs no activity; init reads the type back from
     * the "type" extra.
     */
    public static Intent newIntent(int type) {
        Intent intent = new Intent(App.getCoreApplication(), UserAgreementActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Renders the content as UTF-8 HTML with no base URL, then turns on JavaScript and
     * wide-viewport overview mode so the page is scaled to fit the screen width.
     */
    private void loadContent(String content) {
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        //用于设置webview滚动条的状态
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//设置js可以直接打开窗口，如window.open()，默认为false
        webSettings.setBuiltInZoomControls(true);//设置是否使用内置缩放控件
        webSettings.setUseWideViewPort(true);//支持viewport宽度
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webView.setWebChromeClient(new WebChromeClient());
        // This client replaces the one set just above. Progress below 100 updates the bar, and 100
        // hides it with GONE so it no longer takes up layout space.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    // 网页加载完成
                    progressBar.setVisibility(View.GONE);
                } else {
                    // 加载中
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Wraps the type in a one-key JSON object, so type 2 becomes {"type":2}. URLHelper.getAdPic
     * turns that into the request parameter map.
     */
    private HashMap<String, Object> buildAdParams(int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        return URLHelper.getAdPic(new Gson().toJson(params));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_web_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // A missing extra falls back to 1, which gives the empty title.
        type = getIntent().getIntExtra("type", 1);
        progressBar = (ProgressBar) findViewById(R.id.id_progress_bar);
        webView = (WebView) findViewById(R.id.id_web_view);
        progressBar = (ProgressBar) findViewById(R.id.id_progress_bar);
        webView = (WebView) findViewById(R.id.id_web_view);
        ((AppCompatImageView) findViewById(R.id.id_toolbar_left)).setOnClickListener(v -> onBackClicked(v));
        AppCompatTextView titleTV = (AppCompatTextView) findViewById(R.id.id_toolbar_title);
        if (type == TYPE_USER_AGREEMENT) {
            titleTV.setText(getStringResource(R.string.user_agreement));
        } else {
            titleTV.setText("");
        }

        // cache must be assigned before the presenter callback runs, since onAgreementLoaded
        // writes to it.
        cache = ACache.get(this);
        if (type == TYPE_USER_AGREEMENT) {
        }

        if (!TextUtils.isEmpty(agreementContent)) {
            // 已有协议内容
            loadContent(agreementContent);
        } else {
            if (NetUtils.isConnected(this)) {
                ((AgreementPresenter) presenter).loadAd(buildAdParams(TYPE_USER_AGREEMENT));
            } else {
                toastS("请检查网络连接，退出重试");
            }
        }
    }

    @Override
    public void onAgreementLoaded(CommonListDataModel<Object, AdModel> rtn) {
        // Only the first list item is used. A null result, a null or empty list, or empty content
        // leaves the page blank with the progress bar still showing.
        if (rtn != null && rtn.list != null && rtn.list.size() > 0) {
            String content = rtn.list.get(0).content;
            if (!TextUtils.isEmpty(content)) {
                // 缓存协议，有效期10天
                cache.put("agreement", content, 10 * 24 * 60 * 60);
                loadContent(content);
            }
        }
    }

    /**
     * createPresenter calls this factory, so a subclass can override it to supply a different
     * AgreementPresenter.
     */
    protected AgreementPresenter newPresenter() {
        return new AgreementPresenter();
    }
}
