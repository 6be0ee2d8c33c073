/*
 * Builds the settings screen: a version row, a row for the user agreement, a row for the about
 * page, and a log-out button. init fills the three rows and sends taps on the agreement row, the
 * about row and the button to onClick. Log out hands the request to the presenter and then,
 * without waiting for a reply, clears the local token, mobile and avatar URL, routes to home and
 * finishes the activity. For that reason showResult and showError have nothing left to do.
 */
package com.fendatix.userlib.mvp.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.fendatix.base.app.BaseApplication;
import com.fendatix.base.constant.UserConstant;
import com.fendatix.base.constant.WebConstant;
import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.support.helper.RouterHelper;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.common.utils.android.ViewClickUtils;
import com.fendatix.userlib.R;
import com.fendatix.userlib.mvp.UserTitleContentActivity;
import com.fendatix.userlib.mvp.presenter.LogoutPresenter;
import com.fendatix.userlib.mvp.view.ResultErrorView;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 设置（更多）：版本号、用户协议、关于我们、退出登录。
 * 退出登录：带着当前 token 通知服务器，随即清除本地的 token、手机号和头像，回到首页。
 */
public class SettingFragment extends DkBaseFragment<ResultErrorView, LogoutPresenter>
        implements View.OnClickListener, ResultErrorView {

    public static SettingFragment newInstance() {
        Bundle args = new Bundle();
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each row layout has a left and a right text view, and rows that only navigate leave the
     * right side empty.
     */
    private void setRow(View row, String left, String right) {
        ((AppCompatTextView) row.findViewById(R.id.id_txt_left)).setText(left);
        ((AppCompatTextView) row.findViewById(R.id.id_txt_right)).setText(right);
    }

    private HashMap<String, Object> buildLogOutParams() {
        // The request body is an empty JSON object, which URLHelper.logOut wraps into the request
        // parameters.
        return URLHelper.logOut(new Gson().toJson(new HashMap<String, Object>()));
    }

    /**
     * 清除本地登录信息，回到首页
     */
    private void finishLogOut() {
        // getActivity() must be non-null when finish runs, so this method is called only while the
        // fragment is attached, as it is from onClick.
        BaseApplication.clearToken();
        BaseApplication.clearUserMobile();
        BaseApplication.setHeaderUrl(null);
        RouterHelper.App.routeHome(getRxContext());
        getActivity().finish();
    }

    @Override
    protected LogoutPresenter createPresenter() {
        return new LogoutPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View mView) {
        super.init(savedInstanceState, mView);
        View versionItem = mView.findViewById(R.id.id_item_1);
        View agreementItem = mView.findViewById(R.id.id_item_2);
        View aboutItem = mView.findViewById(R.id.id_item_3);
        AppCompatButton logOutButton = (AppCompatButton) mView.findViewById(R.id.id_btn_log_out);
        // The version name comes from AboutUsFragment's helper and gets a "v" prefix.
        setRow(versionItem, "版本号", "v" + AboutUsFragment.getVersionName(getActivity()));
        setRow(agreementItem, "用户协议", "");
        setRow(aboutItem, "关于我们", "");
        // The version row gets no listener, so tapping it does nothing; the other two rows and the
        // button share onClick, which tells them apart by view id.
        agreementItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        logOutButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ViewClickUtils.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.id_item_2) {
            RouterHelper.Web.routeWeb(getRxContext(), WebConstant.TYPE_USER_AGREEMENT, "");
        } else if (id == R.id.id_item_3) {
            startActivity(UserTitleContentActivity.createIntent(UserConstant.ABOUT_US));
        } else if (id == R.id.id_btn_log_out) {
            // The request is handed off before finishLogOut clears the local token, so swapping
            // these two calls would issue the request after the token is already gone.
            presenter.logOut(buildLogOutParams());
            finishLogOut();
        }
    }

    /**
     * 本地登录信息在请求发出时已清除，服务器的答复不再改变什么
     */
    @Override
    public void showResult(CommonDataModel dataModel) {
    }

    /**
     * Errors are ignored as well, because the user has already been logged out locally.
     */
    @Override
    public void showError(Throwable throwable) {
    }
}
