package com.fendatix.base.widget.banner.loader;

import android.content.Context;
import android.view.View;

import com.fendatix.base.widget.RoundAngleImageView;

/**
 * 轮播图的图片加载器：Banner 用普通 ImageView 调用 displayImage(Context, Object, View)，
 * MyBanner 用圆角图片调用 displayImage(Context, Object, RoundAngleImageView)。
 */
public abstract class ImageLoader {

    /**
     * @param path setImages 传入的一项
     * @param view 显示它的 ImageView
     */
    public abstract void displayImage(Context context, Object path, View view);

    public abstract void displayImage(Context context, Object path, RoundAngleImageView imageView);
}
