/*
 * Fragment that shows either an address or an HTML string in the Tencent X5 CustomWebView, with a
 * progress bar and an error panel. WebContentActivity picks it when sQbSdkInitialized is true.
 * newInstance stores type and content as arguments, and initData loads them. The X5 client
 * callbacks set mIsError, and onPageFinished then swaps the web view for the error panel. Tapping
 * the error text resets the flag and reloads the same arguments.
 */
package com.fendatix.weblib.mvp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.weblib.R;
import com.fendatix.weblib.widget.CustomWebView;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BaseWebFragment extends DkBaseFragment {

    private CustomWebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Declared but not referenced in this fragment.
     */
    private static Handler sHandler = new Handler();
    private TextView mErrorView;
    private LinearLayout mLlErrorView;
    /**
     * Values of the type argument: 1 loads content with loadUrl, 2 renders it as HTML markup with
     * a null base URL.
     */
    public static final int WEB_TYPE_URL = 1;
    public static final int WEB_TYPE_HTML = 2;
    /**
     * Set by the error callbacks during a load and checked when the page finishes; only the retry
     * tap clears it.
     */
    private boolean mIsError = false;
    private int mType;
    /**
     * Kept so the retry handler can reload exactly the original content.
     */
    private String mContent;

    private void initUrl(int type, String content) {
        // Null or empty content, or a type other than 1 or 2, loads nothing.
        if (!TextUtils.isEmpty(content)) {
            if (type == WEB_TYPE_URL) {
                mWebView.loadUrl(content);
            } else if (type == WEB_TYPE_HTML) {
                //设置水平不显示
                mWebView.setHorizontalScrollBarEnabled(false);
                //设置webview自适应屏幕
                mWebView.getSettings().setLoadWithOverviewMode(true);
                mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            }
        }
    }

    /**
     * Values go into the arguments bundle so they survive fragment re-creation.
     */
    public static BaseWebFragment newInstance(int type, String content) {
        Bundle args = new Bundle();
        BaseWebFragment fragment = new BaseWebFragment();
        args.putInt("type", type);
        args.putString("content", content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_web_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View view) {
        mProgressBar = (ProgressBar) view.findViewById(R.id.id_progress_bar);
        mWebView = (CustomWebView) view.findViewById(R.id.id_web_view);
        mLlErrorView = (LinearLayout) view.findViewById(R.id.id_ll_error_view);
        mErrorView = (TextView) view.findViewById(R.id.errorView);
        mErrorView.setText("网页加载错误，点击重试");
        // Clearing the view and showing the content views comes first. Then mIsError is reset, so
        // the old failure does not trigger the error panel when the reloaded page finishes.
        mErrorView.setOnClickListener(view1 -> {
            mWebView.clearView();
            showContentView();
            mIsError = false;
            initUrl(mType, mContent);
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // The decision waits until loading ends, so several errors during one load still
                // show the panel only once.
                if (mIsError) {
                    showErrorView();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This older overload marks every reported error as fatal.
                mIsError = true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures count; a broken subresource leaves the page visible.
                if (request.isForMainFrame()) {
                    mIsError = true;
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // The bar hides at 100; showContentView makes it visible again when the user
                // retries.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // A page whose title equals the error-page title is treated as a failed load.
                if ("网页无法打开".equals(s)) {
                    mIsError = true;
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Stored in fields because initUrl and the retry handler both use them.
        mType = getArguments().getInt("type");
        mContent = getArguments().getString("content");
        initUrl(mType, mContent);
    }

    /**
     * Reverses showErrorView before a reload.
     */
    private void showContentView() {
        mProgressBar.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.VISIBLE);
        mLlErrorView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    private void showErrorView() {
        mWebView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mLlErrorView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The X5 web view is released when the fragment is destroyed.
        if (mWebView != null) {
            mWebView.destroy();
        }
    }
}
