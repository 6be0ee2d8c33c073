/*
 * Shows an about screen with three parts: a path-drawn logo that replays on tap once finished, the
 * app version name, and a text profile taken from the first item of an ad list. The profile
 * appears at once from the ACache entry adModel when present. AgreementPresenter then loads the
 * list for type 3, and showAdList passes a usable first item to showAd, which caches it again for
 * the next visit. The entrance animation runs at most once per fragment instance, so the cached
 * and the fresh text do not both animate.
 */
package com.fendatix.userlib.mvp.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.fendatix.base.app.BaseApplication;
import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.support.helper.PathDataHelper;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.widget.pathview.PathView;
import com.fendatix.common.cache.ACache;
import com.fendatix.userlib.R;
import com.fendatix.userlib.mvp.presenter.AgreementPresenter;
import com.fendatix.userlib.mvp.view.AdListView;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 关于我们
 */

public class AboutUsFragment extends DkBaseFragment<AdListView, AgreementPresenter> implements AdListView {

    private AppCompatTextView profileText;
    private AppCompatTextView versionText;
    private PathView logoView;
    /**
     * Set by the first shown ad, so a later ad only replaces the text without animating again.
     */
    private boolean hasAnimated = false;

    public static AboutUsFragment newInstance() {
        Bundle args = new Bundle();
        AboutUsFragment fragment = new AboutUsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private HashMap<String, Object> buildAdParams(int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        // Serializes the type into a one-key JSON object, e.g. {"type":3}, and returns the
        // parameter map URLHelper builds from it.
        return URLHelper.getAdPic(new Gson().toJson(params));
    }

    /**
     * 展示广告内容
     */
    private void showAd(AdModel adModel) {
        // Null or empty content is ignored, so a blank reply leaves the cached text in place.
        if (adModel != null && !TextUtils.isEmpty(adModel.content)) {
            // Stored under the key initData reads, so the next visit can show this text before any
            // network reply.
            ACache.get(BaseApplication.getCoreApplication()).put("adModel", adModel);
            profileText.setBackgroundColor(getResources().getColor(R.color.white));
            profileText.setText(adModel.content);
            if (!hasAnimated) {
                hasAnimated = true;
                animateView(profileText);
            }
        }
    }

    /**
     * 设置LOGO
     */
    private void setupLogo(PathDataHelper helper) {
        logoView.setGlyphStrings(helper.glyphs);
        logoView.setFillColors(helper.colors);
        logoView.setViewportSize(helper.width, helper.height);
        logoView.setTraceResidueColor(0x32000000);
        logoView.setTraceColors(helper.colors);
        logoView.rebuildGlyphData();
        logoView.start();
    }

    /**
     * 控件缩放未1，透明度为1
     */
    private void animateView(View view) {
        // Only the horizontal scale grows, from half to full width, while alpha goes from 0.5 to
        // 1; both run together over 300 ms.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.5F, 1F);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.5F, 1F);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, alphaAnimator);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * 获取版本名称
     */
    static String getVersionName(Context context) {
        // Stays empty if the package lookup throws, so the version label then shows only its
        // prefix.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    protected AgreementPresenter createPresenter() {
        return new AgreementPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about_us_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View mainView) {
        super.init(savedInstanceState, mainView);
        versionText = (AppCompatTextView) mainView.findViewById(R.id.id_txt_version);
        profileText = (AppCompatTextView) mainView.findViewById(R.id.id_txt_profile);
        logoView = (PathView) mainView.findViewById(R.id.id_path_logo);
    }

    @Override
    protected void initData() {
        super.initData();
        setupLogo(PathDataHelper.LOGO_R_240);
        logoView.setOnClickListener(v -> {
            // 动画结束后点击重新播放
            if (logoView.getState() == PathView.STATE_FINISHED) {
                logoView.start();
            }
        });
        versionText.setText("版本号v" + getVersionName(getActivity()));
        // The cached ad is shown before the request below is sent, so text can appear without
        // waiting for the network.
        AdModel model = (AdModel) ACache.get(BaseApplication.getCoreApplication()).getAsObject("adModel");
        showAd(model);
        presenter.loadAgreement(buildAdParams(3));
    }

    @Override
    public void showAdList(CommonListDataModel<Object, AdModel> response) {
        // A null response, a null or empty list, a null first item or empty content all return
        // early; only the first item is ever used.
        if (response == null || response.list == null
                || response.list.isEmpty()
                || response.list.get(0) == null
                || TextUtils.isEmpty(response.list.get(0).content)) {
            return;
        }
        showAd(response.list.get(0));
    }
}
