/*
 * Shows a small dialog-style banner of ad images passed in the intent and records when it was
 * shown. init reads the list from the "common" extra and splits each ad into an image URL and a
 * click target. It hands both lists to setupBanner. Clicking a page routes to its target as a web
 * page, and the close image finishes the activity.
 */
package com.fendatix.rainbow.activity.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fendatix.base.activity.DkBaseActivity;
import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.support.helper.RouterHelper;
import com.fendatix.base.widget.RoundAngleImageView;
import com.fendatix.base.widget.banner.MyBanner;
import com.fendatix.base.widget.banner.loader.ImageLoader;
import com.fendatix.base.widget.banner.transformer.AccordionTransformer;
import com.fendatix.base.widget.banner.transformer.CubeOutTransformer;
import com.fendatix.common.cache.ACache;
import com.fendatix.common.img.ZImageLoader;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.app.App;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdSmallDialogActivity extends DkBaseActivity {

    private MyBanner banner;
    private CommonListDataModel<Object, AdModel> dialogData;

    public class DialogImageLoader extends ImageLoader {
        // Plain image views load nothing; only rounded views show the picture
        public void displayImageView(Context context, Object path, ImageView imageView) {
        }

        @Override
        public void displayImage(Context context, Object path, View view) {
            displayImageView(context, path, (ImageView) view);
        }

        @Override
        public void displayImage(Context context, Object path, RoundAngleImageView imageView) {
            ZImageLoader.get(imageView.getContext()).displayImg(imageView, (String) path);
        }
    }

    /**
     * Stores the list under "common", the key init reads back.
     */
    public static Intent createIntent(CommonListDataModel<Object, AdModel> adDialogModel) {
        Intent intent = new Intent(App.getCoreApplication(), AdSmallDialogActivity.class);
        intent.putExtra("common", adDialogModel);
        return intent;
    }

    /**
     * images and routers are filled in the same loop, so one banner position indexes both. A page
     * whose content is empty, or a position past the list, ignores clicks.
     */
    private void setupBanner(List<String> images, List<String> routers) {
        banner = (MyBanner) findViewById(R.id.banner_dialog);
        banner.setOnBannerListener(position -> {
            // 点击事件
            if (routers == null || routers.size() <= position || TextUtils.isEmpty(routers.get(position)))
                return;
            RouterHelper.Web.routeWeb(AdSmallDialogActivity.this, "TYPE_COMMON", routers.get(position));
        });
        banner.setImageLoader(new DialogImageLoader());
        // The comparison is exact and case-sensitive: "HUAWEI" gets the accordion transition,
        // while any other string, "huawei" included, gets the cube-out one.
        if (!Build.MANUFACTURER.equals("HUAWEI")) {
            banner.setPageTransformer(false, new CubeOutTransformer());
        } else {
            banner.setPageTransformer(false, new AccordionTransformer());
        }
        banner.setImages(images);
        // Pages advance every 2000 ms, slower than the 1500 ms of the full-screen ad.
        banner.setDelayTime(2000);
        banner.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad_small_dialog_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        dialogData = (CommonListDataModel<Object, AdModel>) getIntent().getSerializableExtra("common");
        // Without ads the banner is never set up. The close button and the saved show time below
        // still apply, so the time is recorded as a Date even for an empty list.
        if (dialogData != null && dialogData.list != null && dialogData.list.size() > 0) {
            List<String> images = new ArrayList<>();
            List<String> routers = new ArrayList<>();
            for (AdModel model : dialogData.list) {
                images.add(model.picUrl);
                routers.add(model.content);
            }
            setupBanner(images, routers);
        }
        findViewById(R.id.id_img_close_ad).setOnClickListener(v -> finish());
        //保存上次提示的时间
        ACache.get(App.getCoreApplication()).put("ad_dialog_show_time", new Date());
    }
}
