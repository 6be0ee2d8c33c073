/*
 * Drives the Zhima authorization screen for one user. The UserModel from the arguments pre-fills
 * the name and ID-card fields. On resume, if that user or its realname or mobile is missing,
 * ZhiMaAuthPresenter fetches user info; showUserList stores the result and slides in the success
 * layout with the auth button disabled when zhima is "1", or the failure layout otherwise. The
 * auth button requests an authorization URL, which showZhiMaAuthResult opens in an app handling
 * the alipays scheme, or, when none resolves, offers a download. The other two buttons lead to the
 * home screen or to the next step the user's certify state calls for.
 */
package com.fendatix.userlib.mvp.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fendatix.base.constant.UserConstant;
import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.ZhiMaAuthModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.support.helper.RouterHelper;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.common.utils.android.ViewClickUtils;
import com.fendatix.userlib.R;
import com.fendatix.userlib.mvp.UserTitleContentActivity;
import com.fendatix.userlib.mvp.presenter.ZhiMaAuthPresenter;
import com.fendatix.userlib.mvp.view.ZhiMaAuthView;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * 芝麻信用Fragment
 */

public class ZhimaAuthFragment extends DkBaseFragment<ZhiMaAuthView, ZhiMaAuthPresenter> implements View.OnClickListener, ZhiMaAuthView {

    private View successLayout;
    private View failureLayout;
    private AppCompatButton authButton;
    private AppCompatEditText userNameEdit;
    private AppCompatEditText idCardEdit;
    /**
     * Starts as the argument model and is replaced by each user-info response; handleMarginAction
     * acts on whichever is current.
     */
    private UserModel user;

    /**
     * 芝麻认证
     */
    public static ZhimaAuthFragment newInstance(UserModel model) {
        Bundle args = new Bundle();
        args.putSerializable("model", model);
        ZhimaAuthFragment fragment = new ZhimaAuthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 从底下滑入动画效果
     */
    private void slideIn(View view) {
        view.setVisibility(View.VISIBLE);
        // Animates the absolute y property, so the view travels from mScreenHeight to the top edge
        // of its parent.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view,
                "y", mScreenHeight, 0F);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationAnimator);
        animatorSet.setDuration(500);
        animatorSet.start();
    }


    private void openAlipayUrl(String url) {
        if (isAlipayInstalled()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The target URL is encoded because it travels as the value of the url query
            // parameter, so its own ?, & and = characters must not split the outer query.
            intent.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(url)));
            startActivity(intent);
        } else {
            // When no app resolves the scheme, a dialog offers to open a download page through a
            // plain view intent instead.
            new MaterialDialog.Builder(getActivity())
                    .content("是否下载并安装支付宝?")
                    .positiveText("立即下载")
                    .negativeText("再等等")
                    .onPositive((dialog, which) -> {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse("https://m.alipay.com"));
                        startActivity(intent);
                    }).build().show();
        }
    }

    private void goHome() {
        RouterHelper.App.routeHome(getRxContext());
        // Finishes the host activity after routing, so this screen is removed.
        getActivity().finish();
    }

    private void handleMarginAction() {
        // With no user nothing happens and the activity stays open.
        if (user != null) {
            // The margin is checked only when certify is "1" and type is not "1". A certify of "3"
            // goes home, and any other certify value, null included, opens licence authorization
            // with this user.
            if (!TextUtils.isEmpty(user.certify) && user.certify.equals("1")) {
                if (!user.type.equals("1")) {
                    // 保证金低于系统要求时跳转到押金页面
                    double margin = user.margin;
                    double marginSystem = user.margin_system;

                    // Worked case: margin 200 and margin_system 500 give 300, which goes to the
                    // deposit screen as the money extra, with the mobile as the account.
                    if (margin < marginSystem) {
                        startActivity(UserTitleContentActivity.createIntentWithAccount(UserConstant.DEPOSIT_CHARGING,
                                user.mobile, marginSystem - margin));
                    } else {
                        RouterHelper.App.routeHome(getRxContext());
                    }
                } else {
                    RouterHelper.App.routeHome(getRxContext());
                }
            } else if ("3".equals(user.certify)) {
                RouterHelper.App.routeHome(getRxContext());
            } else {
                startActivity(UserTitleContentActivity.createIntentWithUser(UserConstant.LICENCE_AUTH, user));
            }
            // Runs after every branch for a non-null user, so this screen closes once the next one
            // has been started.
            getActivity().finish();
        }
    }

    private HashMap<String, Object> buildZhiMaParams() {
        final HashMap<String, Object> params = new HashMap<>();
        // Gson writes the empty map as {}, so this method contributes an empty JSON object to the
        // request.
        return URLHelper.getZhiMaAuthUrl(new Gson().toJson(params));
    }

    /**
     * 支付宝是否安装
     */
    private boolean isAlipayInstalled() {
        PackageManager packageManager = getActivity().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("alipays://"));
        // True when at least one activity resolves a view intent for the bare alipays scheme; a
        // null list counts as none.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;
    }

    private HashMap<String, Object> buildUserInfoParams() {
        HashMap<String, Object> params = new HashMap<>();
        return URLHelper.getUserInfo(new Gson().toJson(params));
    }

    private void showSuccessLayout() {
        slideIn(successLayout);
    }

    private void showFailureLayout() {
        slideIn(failureLayout);
    }

    @Override
    protected ZhiMaAuthPresenter createPresenter() {
        return new ZhiMaAuthPresenter();
    }

    @Override
    public void showZhiMaAuthResult(CommonDataModel<ZhiMaAuthModel> response) {
        // An empty URL does nothing, leaving the user on this screen.
        if (!TextUtils.isEmpty(response.data.url)) {
            openAlipayUrl(response.data.url);
        }
    }

    @Override
    public void showUserList(CommonListDataModel<UserModel, UserCompanyModel> response) {
        // Replaces the argument model, so later margin handling uses the fetched data.
        user = response.data;
        String zhima = response.data.zhima;
        // Only the exact string "1" counts as authorized; null or any other value shows the
        // failure layout and re-enables the button.
        if (zhima != null && zhima.equals("1")) {
            authButton.setEnabled(false);
            showSuccessLayout();
        } else {
            authButton.setEnabled(true);
            showFailureLayout();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zhima_auth_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View mainView) {
        super.init(savedInstanceState, mainView);
        successLayout = mainView.findViewById(R.id.id_zhima_auth_success_layout);
        mainView.findViewById(R.id.id_btn_rent_car).setOnClickListener(this);
        mainView.findViewById(R.id.id_btn_margin).setOnClickListener(this);
        failureLayout = mainView.findViewById(R.id.id_zhima_auth_failure_layout);
        userNameEdit = (AppCompatEditText) mainView.findViewById(R.id.id_edit_user_name);
        idCardEdit = (AppCompatEditText) mainView.findViewById(R.id.id_edit_user_id_card);
        authButton = (AppCompatButton) mainView.findViewById(R.id.id_btn_zhima_auth);
        authButton.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        super.initData();
        user = (UserModel) getArguments().getSerializable("model");
        if (user != null) {
            userNameEdit.setText(user.realname);
            idCardEdit.setText(user.certifyNo);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks, as judged by ViewClickUtils, are dropped before any action runs.
        if (!ViewClickUtils.isFastClick(v)) {
            int id = v.getId();
            if (id == R.id.id_btn_zhima_auth) {
                presenter.getZhiMaAuthUrl(buildZhiMaParams());
            } else if (id == R.id.id_btn_margin) {
                handleMarginAction();
            } else if (id == R.id.id_btn_rent_car) {
                goHome();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A complete argument model skips this request; since only showUserList slides in a result
        // layout, neither layout appears until a user-info response arrives.
        if (user == null || TextUtils.isEmpty(user.realname) || TextUtils.isEmpty(user.mobile)) {
            presenter.getUserInfo(buildUserInfoParams());
        }
    }
}
