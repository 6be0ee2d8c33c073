/*
 * Full-screen, swipe-back page that shows web content in a fragment placed into R.id.id_content.
 * The type extra chooses the toolbar title and, when no url was passed, an ad-property type to
 * request from the presenter. The returned content, or the url given, is then handed to a
 * fragment. The fragment is BaseWebFragment when WebApplicationLogic has set sQbSdkInitialized and
 * BaseOriginWebFragment otherwise.
 */
package com.fendatix.weblib.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;

import com.fendatix.base.activity.DkBaseSwipeBackActivity;
import com.fendatix.base.app.BaseApplication;
import com.fendatix.base.constant.WebConstant;
import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.weblib.R;
import com.fendatix.weblib.mvp.fragment.BaseOriginWebFragment;
import com.fendatix.weblib.mvp.fragment.BaseWebFragment;
import com.fendatix.weblib.mvp.presenter.BaseWebPresenter;
import com.fendatix.weblib.mvp.view.BaseWebView;
import com.google.gson.Gson;

import java.util.HashMap;

public class WebContentActivity extends DkBaseSwipeBackActivity<BaseWebView, BaseWebPresenter> implements BaseWebView {
    /**
     * Kept from the intent because onGetPropertySuccess reads it again to choose between HTML and
     * address loading.
     */
    private String mType;

    /**
     * Same request map as in PeccancyAskDialogActivity: {"type":n} as JSON, passed to
     * URLHelper.getAdPic.
     */
    private HashMap<String, Object> getPropertyMap(int type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        return URLHelper.getAdPic(new Gson().toJson(map));
    }

    /**
     * htmlUrl true means url holds HTML markup (WEB_TYPE_HTML); false means it holds an address
     * (WEB_TYPE_URL). replace swaps out any fragment already in the container.
     */
    private void initView(boolean htmlUrl, String url) {
        if (htmlUrl) {
            // The flag is read at this moment, so a page opened before X5 finishes initialising
            // falls back to the system WebView.
            if (WebConstant.sQbSdkInitialized) {
                //腾讯x5内核代码
                getSupportFragmentManager().beginTransaction().replace(R.id.id_content, BaseWebFragment.newInstance(BaseWebFragment.WEB_TYPE_HTML, url)).commit();
            } else {
                //android自带的webview
                getSupportFragmentManager().beginTransaction().replace(R.id.id_content, BaseOriginWebFragment.newInstance(BaseOriginWebFragment.WEB_TYPE_HTML, url)).commit();
            }
        } else {
            if (WebConstant.sQbSdkInitialized) {
                //腾讯x5内核代码
                getSupportFragmentManager().beginTransaction().replace(R.id.id_content, BaseWebFragment.newInstance(BaseWebFragment.WEB_TYPE_URL, url)).commit();
            } else {
                //android自带的webview
                getSupportFragmentManager().beginTransaction().replace(R.id.id_content, BaseOriginWebFragment.newInstance(BaseOriginWebFragment.WEB_TYPE_URL, url)).commit();
            }
        }
    }

    /**
     * Both extras are read back under the same keys in init.
     */
    public static Intent newIntent(String type, String url) {
        Intent intent = new Intent(BaseApplication.getCoreApplication(), WebContentActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected BaseWebPresenter createPresenter() {
        return new BaseWebPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_web_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mType = getIntent().getStringExtra("type");
        String url = getIntent().getStringExtra("url");
        AppCompatImageView imgToolbarLeft = (AppCompatImageView) findViewById(R.id.id_toolbar_left);
        imgToolbarLeft.setOnClickListener(view -> finish());
        AppCompatTextView txtToolbarTitle = (AppCompatTextView) findViewById(R.id.id_toolbar_title);
        // -1 marks a type with no matching property, which skips the presenter request.
        int propertyType = -1;
        // Mapping: USING_GUIDE requests property 4, TYPE_FAQ requests 6 and TYPE_USER_AGREEMENT
        // requests 2; any other type gets an empty title.
        if (mType.equals("USING_GUIDE")) {
            txtToolbarTitle.setText(getStringResource(R.string.user_guidance));
            propertyType = 4;
        } else if (mType.equals("TYPE_FAQ")) {
            txtToolbarTitle.setText(getStringResource(R.string.faq));
            propertyType = 6;
        } else if (mType.equals("TYPE_USER_AGREEMENT")) {
            txtToolbarTitle.setText(getStringResource(R.string.user_agreement));
            propertyType = 2;
        } else {
            txtToolbarTitle.setText("");
        }
        // For example, TYPE_FAQ with an empty url requests property 6. A non-empty url, or an
        // unknown type, loads the url directly as an address; an empty url then loads nothing,
        // because the fragment's initUrl ignores empty content.
        if (TextUtils.isEmpty(url) && propertyType != -1) {
            presenter.getBaseProperty(getPropertyMap(propertyType));
        } else {
            initView(false, url);
        }
    }

    @Override
    public void onGetPropertySuccess(CommonListDataModel<Object, AdModel> model) {
        if (model != null && model.list != null && model .list.size() != 0) {
            String content = model.list.get(0).content;
            // Empty content leaves the container without a fragment.
            if (!TextUtils.isEmpty(content)) {
                // Only user-agreement content is rendered as HTML; guide and FAQ content is loaded
                // as an address.
                if (mType.equals("TYPE_USER_AGREEMENT")) {
                    initView(true, content);
                } else {
                    initView(false, content);
                }
            }
        }
    }
}
