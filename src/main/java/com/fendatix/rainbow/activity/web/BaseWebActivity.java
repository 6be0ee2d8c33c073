/*
 * Shows a web page in a WebView with a progress bar and a toolbar whose left icon closes the
 * screen. The URL comes from the "url" intent extra. When that extra is empty, the AdPresenter is
 * asked for ads of type 4, and onAdLoaded loads the first ad's content instead. loadPage sets up
 * the views, enables JavaScript, keeps link navigation inside the same WebView and cancels loads
 * on certificate errors. onDestroy tears the WebView down.
 */
package com.fendatix.rainbow.activity.web;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fendatix.base.activity.DkBaseActivity;
import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.CommonListDataModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.presenter.AdPresenter;
import com.fendatix.rainbow.view.AdView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class BaseWebActivity extends DkBaseActivity implements AdView {


    /**
     * The URL travels in the "url" extra, which init reads back. A null or empty value leads to
     * the ad lookup.
     */
    public static Intent newIntent(String url) {
        Intent intent = new Intent(App.getCoreApplication(), BaseWebActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_web_layout;
    }

    private ProgressBar progressBar;
    private WebView webView;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        //用户指引需要获取
        String url = getIntent().getStringExtra("url");

        // A null or empty extra falls back to the ad request. Casting presenter to AdPresenter
        // holds because createPresenter returns the result of createAdPresenter.
        if (TextUtils.isEmpty(url)) {
            ((AdPresenter) presenter).loadAd(buildAdParams(4));
        }else{
            loadPage(url);
        }
        ((AppCompatImageView)findViewById(R.id.id_toolbar_left)).setOnClickListener(this::onBackClick);
        
        ((AppCompatTextView)findViewById(R.id.id_toolbar_title)).setText(getStringResource(R.string.user_guidance));
        
    }


    /**
     * Puts the type into a map, serialises the map to JSON with Gson, and lets URLHelper.getAdPic
     * turn that JSON into request parameters. For type 4 the JSON is {"type":4}.
     */
    private HashMap<String , Object> buildAdParams(int type) {

        HashMap<String , Object> params = new HashMap<>();

        params.put("type" , type);

        return URLHelper.getAdPic(new Gson().toJson(params));

    }

    private void loadPage(String url) {
        // The views are looked up here rather than in init, so webView stays null until a page is
        // loaded, which onDestroy checks for.
        progressBar = (ProgressBar) findViewById(R.id.id_progress_bar);
        webView = (WebView) findViewById(R.id.id_web_view);

        webView.loadUrl(url);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden rather than updated, and nothing here makes it visible
                // again for later loads.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load of any page whose certificate check fails.
                handler.cancel();// 证书无效时停止加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String target = request.getUrl().toString();
                Log.e(TAG ,"url:" + target);
                // Every link is loaded in this same WebView. Returning true tells the WebView the
                // navigation was handled here.
                view.loadUrl(target);

                return true;
            }
        });


    }


    @Override
    protected BasePresenter createPresenter() {
        return createAdPresenter();
    }

    protected AdPresenter createAdPresenter() {
        return new AdPresenter();
    }


    @Override
    public void onAdLoaded(CommonListDataModel<Object, AdModel> result) {

        // A null result, null list or empty list leaves the page unloaded. Only the first ad is
        // used.
        if (result != null) {
            List<AdModel> list = result.list;

            if (list != null && list.size() != 0) {

                AdModel adModel = list.get(0);

                loadPage(adModel.content);

            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        try {
            // webView is non-null only after loadPage has run. Setting it to null after destroy
            // stops a later pass from touching a destroyed view.
            if (webView != null) {
                //销毁 防止内存泄漏
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



    }


    /**
     * Bound as a method reference to the toolbar's left icon.
     */
    private void onBackClick(View v) {
        finish();
    }
}
