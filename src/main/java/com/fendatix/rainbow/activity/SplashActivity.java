/*
 * Launch screen that asks for location, storage and phone-state permissions in a fixed order, then
 * after one second opens either an ad screen or the home screen. init seeds adData from the cache
 * and, when the network is connected, asks the presenter for fresh ads; showAdList caches the
 * reply and replaces adData. onStart and onPermissionAllowed walk the remaining permissions
 * through nested dealWithPermission calls, and schedule navigation only when every call in the
 * chain returns true. onPermissionDenied either shows a settings dialog or finishes. Navigation
 * runs through one static main-looper handler that is cleared before scheduling and on destroy.
 */
package com.fendatix.rainbow.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fendatix.base.activity.DkBasePermissionActivity;
import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.SettingUtils;
import com.fendatix.common.cache.ACache;
import com.fendatix.common.utils.android.NetUtils;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.activity.ad.AdActivity;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.presenter.AdPresenter;
import com.fendatix.rainbow.view.AdListView;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * @类名：SplashActivity
 * @描述：APP启动页面
 */

public class SplashActivity extends DkBasePermissionActivity<AdListView, AdPresenter> implements DkBasePermissionActivity.OnSinglePermissionRequestCallBack, AdListView {
    /**
     * Static and bound to the main looper, so navigation runs on the UI thread; because it is
     * shared, removeCallbacksAndMessages(null) drops everything queued on it, not only this
     * instance's posts.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private CommonListDataModel<Object, AdModel> adData;
    /**
     * Read when the delayed navigation fires; while true, that run neither starts a screen nor
     * finishes.
     */
    private boolean cancelled = false;

    private void navigateDelayed(int delay) {
        // adData is read when the runnable fires, not when it is posted, so ads that arrive from
        // the presenter during the one-second delay still lead to AdActivity; a null model, null
        // list or empty list falls back to HomeActivity.
        mHandler.postDelayed(() -> {
            if (!this.cancelled) {
                if (null != this.adData && null != this.adData.list && this.adData.list.size() != 0) {
                    this.startActivity(AdActivity.createIntent(this.adData));
                    this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                } else {
                    this.startActivity(HomeActivity.createIntent());
                }
                // Finishing takes the splash off the back stack, so Back from the next screen does
                // not return here.
                this.finish();
            }
        }, delay);
    }

    private void scheduleNavigate(int delay) {
        // Drops a navigation already queued by an earlier onStart, so only one runs.
        mHandler.removeCallbacksAndMessages(null);
        navigateDelayed(delay);
    }


    /**
     * Serializes the map {"type": 0} to JSON with Gson and passes it to URLHelper.getAdPic, whose
     * map becomes the presenter's request parameters.
     */
    private HashMap<String, Object> buildAdParams() {
        HashMap<String, Object> adParams = new HashMap<>();
        adParams.put("type", 0);
        return URLHelper.getAdPic(new Gson().toJson(adParams));
    }


    @Override
    protected AdPresenter createPresenter() {
        return new AdPresenter();
    }

    @Override
    public void showAdList(CommonListDataModel<Object, AdModel> adList) {
        // Stored under the key "ad" that init reads, so a later launch without network can still
        // show these ads.
        ACache.get(App.getCoreApplication()).put("ad" ,adList);
        adData = adList;
    }

    @Override
    protected View getLayoutView() {
        return new FrameLayout(this);
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setSinglePermissionRequestCallBack(this);
        // The cast is unchecked; whatever was cached under "ad" becomes the starting value that
        // navigateDelayed may use.
        adData = (CommonListDataModel<Object, AdModel>)ACache.get(App.getCoreApplication()).getAsObject("ad");
        // Without a connection no request is made, and adData keeps only the cached value.
        if(NetUtils.isConnected(this)){
            presenter.loadAgreement(buildAdParams());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears queued navigation so a destroyed splash cannot start the next screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPermissionAllowed(String permission) {
        // Each branch resumes the chain after the granted permission: location leads to the
        // storage and then phone-state checks, storage leads to phone state only, and phone state
        // navigates at once.
        if (permission.equals(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (dealWithPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, getStringResource(R.string.file_permission_tip))) {
                if (dealWithPermission(android.Manifest.permission.READ_PHONE_STATE, getStringResource(R.string.state_permission_tip))) {
                    scheduleNavigate(1000);
                }
            }
        }
        if (permission.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (dealWithPermission(android.Manifest.permission.READ_PHONE_STATE, getStringResource(R.string.state_permission_tip))) {
                scheduleNavigate(1000);
            }
        }
        if (permission.equals(android.Manifest.permission.READ_PHONE_STATE)) {
            scheduleNavigate(1000);
        }

    }

    @Override
    public void onPermissionDenied(String permission) {
        // When shouldShowPermissionRationale returns false, a non-cancelable dialog shows a tip
        // for that permission and offers app settings or exit; otherwise the screen simply
        // finishes.
        if (!shouldShowPermissionRationale(permission)) {
            String tip = "";
            if (permission.equals(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                tip = "您拒绝了彩虹车App的定位权限，将无法正常使用App，请前往彩虹车\"权限管理\"界面手动允许定位权限。";
            } else if (permission.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                tip = "您拒绝了彩虹车App的文件存储权限，将无法正常使用App，请前往彩虹车\"权限管理\"界面手动允许文件存储权限。";
            } else if (permission.equals(android.Manifest.permission.READ_PHONE_STATE)) {
                tip = "您拒绝了彩虹车App的获取手机状态权限，将无法正常使用App，请前往彩虹车\"权限管理\"界面手动允许获取手机状态权限。";
            } else {
                tip = "您拒绝了彩虹车App定位、文件存储、获取手机状态等权限，将无法正常使用App，请前往彩虹车\"权限管理\"界面手动允许相关权限。";
            }

            new MaterialDialog.Builder(this).title(getStringResource(R.string.prompt))
                    .content(tip)
                    .positiveText(getStringResource(R.string.to_setting))
                    .negativeText(getStringResource(R.string.exit_app))
                    .cancelable(false)
                    .onPositive((dialog, which) -> SettingUtils.jumpToAppInfo(SplashActivity.this))
                    .onNegative((dialog, which) -> finish())
                    .build()
                    .show();
        } else {
            finish();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the settings screen, so the chain is
        // checked again; scheduleNavigate clears any earlier post, so only one navigation stays
        // queued.
        if (dealWithPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, getStringResource(R.string.location_permission_tip))) {
            if (dealWithPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, getStringResource(R.string.file_permission_tip))) {
                if (dealWithPermission(android.Manifest.permission.READ_PHONE_STATE, getStringResource(R.string.state_permission_tip))) {
                    scheduleNavigate(1000);
                }
            }
        }
    }
}
