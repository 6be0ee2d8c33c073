/*
 * Shows a settings screen with a version row, links to the user agreement and about pages, and a
 * log-out button. init wires the toolbar, then initViews finds the three rows, sets their left
 * labels and fills the version row with "v" plus the package version name. Every click is routed
 * through one onClick switch on the view id. Logging out sends the request through the presenter,
 * then clears local login data and opens the home screen without waiting for the reply.
 */
package com.fendatix.rainbow.activity.userinfo;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.fendatix.base.activity.DkBaseActivity;
import com.fendatix.base.model.CommonDataModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.activity.HomeActivity;
import com.fendatix.rainbow.activity.UserAgreementActivity;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.presenter.userinfo.SettingPresenter;
import com.fendatix.rainbow.view.userinfo.SettingView;
import com.google.gson.Gson;

import java.util.HashMap;

public class SettingActivity extends DkBaseActivity
        implements View.OnClickListener, SettingView {
    /**
     * The three rows reuse one row layout, so each one looks up its own id_txt_left and
     * id_txt_right children.
     */
    private View versionItem, aboutItem, agreementItem;

    private AppCompatButton logOutButton;
    public static Intent newIntent() {
        return new Intent(App.getCoreApplication(), SettingActivity.class);
    }

    @Override
    protected void init(Bundle mSavedInstanceState) {
        super.init(mSavedInstanceState);
        ((AppCompatImageView) findViewById(R.id.id_toolbar_left)).setOnClickListener(v -> finish());
        ((AppCompatTextView) findViewById(R.id.id_toolbar_title)).setText(getStringResource(R.string.more));
        initViews();
    }

    private void initViews() {
        versionItem = findViewById(R.id.id_item_1);
        agreementItem = findViewById(R.id.id_item_2);
        // The version row gets no click listener; only the agreement row, the about row and the
        // log-out button respond to taps.
        agreementItem.setOnClickListener(this);
        aboutItem = findViewById(R.id.id_item_3);
        aboutItem.setOnClickListener(this);
        logOutButton = (AppCompatButton) findViewById(R.id.id_btn_log_out);
        logOutButton.setOnClickListener(this);

        AppCompatTextView titleText = (AppCompatTextView) versionItem.findViewById(R.id.id_txt_left);
        titleText.setText("版本号");

        AppCompatTextView contentTextV = (AppCompatTextView) versionItem.findViewById(R.id.id_txt_right);
        // If the version lookup fails, this row reads just "v".
        contentTextV.setText("v" + getVersionName());

        titleText = (AppCompatTextView) agreementItem.findViewById(R.id.id_txt_left);
        titleText.setText("用户协议");

        titleText = (AppCompatTextView) aboutItem.findViewById(R.id.id_txt_left);
        titleText.setText("关于我们");
    }

    /**
     * Reads versionName from the app's own PackageInfo. Any exception is printed and an empty name
     * is returned, so callers always get a non-null string.
     */
    private String getVersionName() {
        try {
            PackageInfo pi = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The map stays empty, so the log-out body is an empty JSON object passed to URLHelper.logOut.
     */
    private HashMap<String, Object> buildLogOutParams() {
        final HashMap<String, Object> params = new HashMap<>();
        final Gson gson = new Gson();
        return URLHelper.logOut(gson.toJson(params));
    }

    @Override
    protected SettingPresenter createPresenter() {
        return new SettingPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_item_2:
                // Opens the agreement screen with argument 2, which UserAgreementActivity
                // interprets.
                startActivity(UserAgreementActivity.newIntent(2));
                break;

            case R.id.id_item_3:
                // The version name is looked up again for the about screen rather than read back
                // from the row.
                startActivity(AboutUsActivity.createIntent(getVersionName()));
                break;

            case R.id.id_btn_log_out:
                logOut();
                break;
            default:

                break;
        }
    }

    @Override
    public void onLogOutSuccess(CommonDataModel commonDataModel) {

    }

    @Override
    public void onLogOutError(Throwable throwable) {

    }

    /**
     * The request is sent first; then the login info and token are cleared and HomeActivity is
     * started. None of this waits for onLogOutSuccess or onLogOutError, both of which do nothing,
     * so the user is logged out locally whatever the server replies.
     */
    public void logOut() {
        ((SettingPresenter) presenter).logOut(buildLogOutParams());
        App.clearLoginInfo();
        App.setLoginToken((String) null);
        startActivity(HomeActivity.newIntent());
    }
}
