/*
 * Dialog-style activity showing HTML content from the presenter. On init it requests ad-property
 * type 7. When the first returned item arrives, it renders that item's content in the X5
 * CustomWebView while a progress bar tracks loading. The close image finishes the activity, and
 * finishing plays the same fade animation that DialogAction uses when opening it. The web view is
 * destroyed in onDestroy.
 */
package com.fendatix.weblib.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.fendatix.base.activity.DkBaseActivity;
import com.fendatix.base.app.BaseApplication;
import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.weblib.R;
import com.fendatix.weblib.mvp.presenter.BaseWebPresenter;
import com.fendatix.weblib.mvp.view.BaseWebView;
import com.fendatix.weblib.widget.CustomWebView;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

public class PeccancyAskDialogActivity extends DkBaseActivity<BaseWebView, BaseWebPresenter> implements BaseWebView {
    private ProgressBar mProgressBar;
    private CustomWebView mWebView;

    /**
     * Serialises {"type": type} with Gson, e.g. type 7 becomes {"type":7}, and passes the JSON to
     * URLHelper.getAdPic to build the presenter's request map.
     */
    private HashMap<String, Object> getPropertyMap(int type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        return URLHelper.getAdPic(new Gson().toJson(map));
    }

    private void initWebView(String content) {
        // The HTML string is loaded directly with a null base URL.
        mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // The bar hides at 100 and is never shown again by this activity.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(webView, newProgress);
            }
        });
    }

    public static Intent newIntent() {
        return new Intent(BaseApplication.getCoreApplication(), PeccancyAskDialogActivity.class);
    }

    @Override
    protected BaseWebPresenter createPresenter() {
        return new BaseWebPresenter();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the closing transition replaces the default one.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_peccancy_ask_dialog_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        findViewById(R.id.id_img_close).setOnClickListener(view -> finish());
        mProgressBar = (ProgressBar) findViewById(R.id.id_progress_bar);
        mWebView = (CustomWebView) findViewById(R.id.id_web_view);
        // Loading starts only when onGetPropertySuccess delivers content.
        presenter.getBaseProperty(getPropertyMap(7));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Errors from destroying the web view are printed rather than allowed to break teardown.
        try {
            if (mWebView != null) {
                mWebView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetPropertySuccess(CommonListDataModel<Object, AdModel> model) {
        // Only the first item is used; a null or empty result leaves the web view blank.
        if (model != null && model.list != null && model .list.size() != 0) {
            initWebView(model.list.get(0).content);
        }
    }
}
