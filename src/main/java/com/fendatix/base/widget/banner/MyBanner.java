/*
 * Swaps Banner's plain pages for RoundAngleImageView pages with centre crop.
 */
package com.fendatix.base.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fendatix.base.widget.RoundAngleImageView;

/**
 * 圆角图片的轮播（弹窗广告用）：每页是 RoundAngleImageView，由
 * ImageLoader.displayImage(Context, Object, RoundAngleImageView) 加载。
 */
public class MyBanner extends Banner {

    public MyBanner(Context context) {
        super(context);
    }

    public MyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createPage(Object path) {
        // Because imageView has type RoundAngleImageView, the displayImage call resolves to the
        // loader's RoundAngleImageView overload.
        RoundAngleImageView imageView = new RoundAngleImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (imageLoader != null) {
            imageLoader.displayImage(getContext(), path, imageView);
        }
        return imageView;
    }
}
