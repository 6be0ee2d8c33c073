/*
 * Shows a full-screen splash ad banner with a three-second skip countdown, then moves on to the
 * home screen. Ads come from the intent extra written by createIntent. When that extra is absent
 * or empty and the device is online, AgreementPresenter is asked for them instead, and its result
 * arrives in showAdPages. Both paths fill imageUrls and call initBanner. The timer, the skip
 * button and banner clicks all leave through navigateAway, which first disposes the countdown.
 */
package com.fendatix.rainbow.activity.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import com.fendatix.base.activity.DkBaseActivity;
import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.support.helper.RouterHelper;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.widget.RoundAngleImageView;
import com.fendatix.base.widget.banner.Banner;
import com.fendatix.base.widget.banner.loader.ImageLoader;
import com.fendatix.common.cache.ACache;
import com.fendatix.common.img.ZImageLoader;
import com.fendatix.common.utils.android.NetUtils;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.activity.HomeActivity;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.presenter.agreement.AgreementPresenter;
import com.fendatix.rainbow.ad.AdPageView;
import com.google.gson.Gson;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 广告
 */
public class AdActivity extends DkBaseActivity<AdPageView, AgreementPresenter> implements AdPageView {

    private Banner banner;
    private AppCompatButton nextButton;
    /**
     * Set only from the intent extra, so it stays null or empty when ads come through showAdPages,
     * and banner clicks then do nothing.
     */
    private CommonListDataModel<Object, AdModel> adData;

    private static Handler mainHandler = new Handler();

    /**
     * Loads each banner page through ZImageLoader; every path is cast straight to String, so the
     * images must be URL strings.
     */
    public class BannerImageLoader extends ImageLoader {
        public void displayImageView(Context context, Object path, ImageView imageView) {
            ZImageLoader.get(imageView.getContext()).displayImg(imageView, (String) path);
        }

        @Override
        public void displayImage(Context context, Object path, View view) {
            displayImageView(context, path, (ImageView) view);
        }

        @Override
        public void displayImage(Context context, Object path, RoundAngleImageView imageView) {
        }
    }

    /**
     * The list goes under the "adModel" key, which init reads back with getSerializableExtra.
     */
    public static Intent createIntent(CommonListDataModel<Object, AdModel> adData) {
        Intent intent = new Intent(App.getCoreApplication(), AdActivity.class);
        intent.putExtra("adModel", adData);
        return intent;
    }

    private Disposable countdownSubscription;

    private void disposeSubscription(Disposable subscription) {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    /**
     * The home screen is started first, so a web page opened from a banner click sits on top of
     * it. finish then drops the ad screen. Disposing the countdown first stops doOnComplete from
     * navigating a second time after a click.
     */
    private void navigateAway(String redirectAddress) {
        disposeSubscription(countdownSubscription);
        startActivity(HomeActivity.createIntent());
        if (!TextUtils.isEmpty(redirectAddress)) {
            RouterHelper.Web.routeWeb(this, "TYPE_COMMON", redirectAddress);
        }
        finish();
    }

    private void initBanner() {
        banner = (Banner) findViewById(R.id.banner);
        banner.setImageLoader(new BannerImageLoader());
        banner.setImages(imageUrls);
        banner.setDelayTime(1500);
        banner.start();
        banner.setOnBannerListener(position -> {
            // Rejects a position past the list, for example a click on page 2 when adData holds
            // only two ads.
            if (adData == null || adData.list == null || adData.list.size() == 0 || adData.list.size() <= position)
                return;
            if (!TextUtils.isEmpty(adData.list.get(position).content)
                    && (adData.list.get(position).content.startsWith("http") || adData.list.get(position).content.startsWith("https"))) {
                navigateAway(adData.list.get(position).content);
            }
        });
    }

    /**
     * Ticks start at once, one per second, on the main thread. With initialValue 3, take(4) passes
     * ticks 0 to 3, which map to 3, 2, 1, 0, so the button counts 跳过3秒 down to 跳过0秒. Completion
     * then navigates home. A negative start such as -5 clamps take to 0 and completes immediately.
     */
    private void startCountdown(int initialValue) {
        countdownSubscription = Flowable.interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .take((long) (initialValue + 1 < 0 ? 0 : initialValue + 1))
                .map(l -> initialValue - l)
                .doOnNext(value -> nextButton.setText(MessageFormat.format("跳过{0}秒", value)))
                .doOnComplete(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        nextButton.setText("跳过");
                        navigateAway(null);
                    }
                })
                .doOnError(throwable -> {
                })
                .subscribe();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        adData = (CommonListDataModel<Object, AdModel>) getIntent().getSerializableExtra("adModel");
        if (adData == null || adData.list == null || adData.list.size() == 0) {
            // Offline with no ads, nothing is requested and only the countdown runs.
            if (NetUtils.isConnected(this)) {
                presenter.loadAgreement(buildAdParams());
            }
        } else {
            for (AdModel model : adData.list) {
                imageUrls.add(model.picUrl);
            }
            initBanner();
        }
        nextButton = (AppCompatButton) findViewById(R.id.id_btn_next);
        nextButton.setAlpha(0.7f);
        nextButton.setOnClickListener(v -> navigateAway(null));
        // Runs whether or not any ads are shown, so the screen moves on after about three seconds
        // unless it is left earlier.
        startCountdown(3);
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops later ticks from touching the button or starting the home screen
        // once the activity is torn down.
        disposeSubscription(countdownSubscription);
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
    }

    private List<String> imageUrls = new ArrayList<>();

    @Override
    protected AgreementPresenter createPresenter() {
        return new AgreementPresenter();
    }

    @Override
    public void showAdPages(CommonListDataModel<Object, AdModel> result) {
        // Caches the fetched list in ACache under "ad"; result.list is iterated without a null
        // check.
        ACache.get(App.getCoreApplication()).put("ad", result);
        for (AdModel model : result.list) {
            imageUrls.add(model.picUrl);
        }
        initBanner();
    }

    /**
     * Gson turns the map into the JSON {"type":0}, and URLHelper.getAdPic turns that into the
     * parameter map passed to loadAgreement.
     */
    private HashMap<String, Object> buildAdParams() {
        HashMap<String, Object> adParams = new HashMap<>();
        adParams.put("type", 0);
        String json = new Gson().toJson(adParams);
        return URLHelper.getAdPic(json);
    }

}
