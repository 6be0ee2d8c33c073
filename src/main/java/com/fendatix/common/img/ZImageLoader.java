/*
 * Loads images into ImageViews through the shared ImageLoaderUtil, using the display settings kept
 * on each instance. displayImg wraps the optional OnImgLoadListener in a Universal Image Loader
 * listener. It uses the util's default options when nothing is customised, and options from
 * buildOptions otherwise. The memory-cache methods act on the global ImageLoader, so they affect
 * every loader.
 */
package com.fendatix.common.img;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.fendatix.common.utils.android.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 类描述：项目的图片加载入口，建在 ImageLoaderUtil（Universal Image Loader）之上。
 * 每次 get 得到一个新的加载器，setType / setRoundingRadius / setResErrorId 只作用于它自己的加载。
 */
public class ZImageLoader {

    /**
     * 图片的显示方式
     */
    public enum IMG_TYPE {
        NORMAL, ROUND_CORNER
    }

    private final ImageLoaderUtil loaderUtil;
    private IMG_TYPE type = IMG_TYPE.NORMAL;
    private int roundingRadius = 0;
    private int resErrorId = 0;

    private ZImageLoader(Context context) {
        // Passes the application context, so the shared util never receives the Activity given
        // here.
        loaderUtil = ImageLoaderUtil.getInstance(context.getApplicationContext());
    }

    public static ZImageLoader get(Context context) {
        return new ZImageLoader(context);
    }

    public void setType(IMG_TYPE type) {
        this.type = type;
    }

    /**
     * ROUND_CORNER 时的圆角半径，px
     */
    public void setRoundingRadius(int roundingRadius) {
        this.roundingRadius = roundingRadius;
    }

    /**
     * 加载失败时显示的图片资源
     */
    public void setResErrorId(int resErrorId) {
        this.resErrorId = resErrorId;
    }

    public void displayImg(ImageView imageView, String url) {
        displayImg(imageView, url, null);
    }

    public void displayImg(ImageView imageView, String url, final OnImgLoadListener listener) {
        // A null listener passes null through, so no wrapper is made when the caller ignores the
        // result.
        SimpleImageLoadingListener loadingListener = listener == null ? null : new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadComplete();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The failure type's name, such as IO_ERROR, becomes the exception message, with
                // the library's cause attached.
                listener.onLoadFailure(new Exception(failReason.getType().name(), failReason.getCause()));
            }
        };
        // Only the fully default case uses the util's own options. An error image or round corners
        // need options built here, and so does ROUND_CORNER with radius 0.
        if (type == IMG_TYPE.NORMAL && resErrorId == 0) {
            loaderUtil.displayImage(imageView, url, loadingListener);
        } else {
            loaderUtil.displayImage(imageView, url, loadingListener, buildOptions());
        }
    }

    /**
     * 显示 assets 目录下的图片
     */
    public void displayAssetImg(ImageView imageView, String assetName) {
        displayImg(imageView, "assets://" + assetName);
    }

    /**
     * 清空内存缓存
     */
    public void clearAllMemoryCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * 系统内存紧张（TRIM_MEMORY_RUNNING_LOW 及以上）时清空内存缓存
     */
    public void onTrimMemory(int level) {
        // Levels at or above RUNNING_LOW include RUNNING_CRITICAL, UI_HIDDEN and the background
        // levels, so hiding the UI also clears the cache.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            clearAllMemoryCache();
        }
    }

    private DisplayImageOptions buildOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        if (resErrorId != 0) {
            builder.showImageOnFail(resErrorId);
        }
        if (type == IMG_TYPE.ROUND_CORNER) {
            // Round corners replace the default displayer, using the radius in pixels as it was
            // set.
            builder.displayer(new RoundedBitmapDisplayer(roundingRadius));
        }
        return builder.build();
    }
}
