/*
 * Wraps Universal Image Loader behind a lazily created singleton: the first getInstance call
 * builds an ImageLoaderConfiguration and initializes the library's shared ImageLoader with it, and
 * later calls reuse that instance whatever context they pass. The displayImage overloads forward
 * to that loader with default options, a listener, or caller-supplied options. getDefaultOptions
 * caches in memory and on disk, while getOptionsWithNoCache builds per-call options without
 * caching.
 */
package com.fendatix.common.utils.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 类描述： 项目中的图片加载工具类
 */
public class ImageLoaderUtil {
    private static final int PRIORITY = 2;
    private static final int THREAD_COUNT = 2;
    private static final int MEMORY_CACHE_SIZE = 2 * 1024 * 1024;
    /**
     * 50 * 1024 * 1024 = 52,428,800, handed to diskCacheSize() on the config builder.
     */
    private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;
    /**
     * 5 * 1000 = 5000 and 30 * 1000 = 30000, both passed with the context to BaseImageDownloader below.
     */
    private static final int CONNECTION_TIME_OUT = 5 * 1000;
    private static final int READ_TIME_OUT = 30 * 1000;
    /**
     * mInstance and mLoader are set together in the constructor; mLoader stays null until
     * getInstance has run once.
     */
    private static ImageLoaderUtil mInstance = null;
    private static ImageLoader mLoader = null;

    private ImageLoaderUtil(Context mContext) {
        // Two download threads at priority 3, a weak-reference memory cache, one size per image
        // kept in memory, MD5-named disk files, and LIFO order so the most recently queued image
        // loads first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).threadPoolSize(THREAD_COUNT).threadPriority(3).denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache()).diskCacheSize(DISK_CACHE_SIZE).diskCacheFileNameGenerator(
                new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(getDefaultOptions()).imageDownloader(
                new BaseImageDownloader(mContext, CONNECTION_TIME_OUT, READ_TIME_OUT)).writeDebugLogs().build();
        // init configures the library-wide ImageLoader singleton, so this configuration applies to
        // every user of ImageLoader in the process.
        ImageLoader.getInstance().init(config);
        mLoader = ImageLoader.getInstance();
    }

    private DisplayImageOptions getDefaultOptions() {
        // RGB_565 uses 2 bytes per pixel instead of 4, IN_SAMPLE_INT subsamples by an integer
        // factor while decoding, and resetViewBeforeLoading clears the view before each load.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(
                Bitmap.Config.RGB_565).decodingOptions(new BitmapFactory.Options()).resetViewBeforeLoading(true).build();
    }

    /**
     * 单例模式控制
     */
    public static ImageLoaderUtil getInstance(Context mContext) {
        // Double-checked locking: the unlocked check skips synchronization once created, and the
        // inner check stops two racing threads from both constructing.
        if (mInstance == null) {
            synchronized (ImageLoaderUtil.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoaderUtil(mContext);
                }
            }
        }
        return mInstance;
    }

    /**
     * 默认的图片显示
     */
    public void displayImage(ImageView mImageView, String uri) {
        displayImage(mImageView, uri, null);
    }

    /**
     * listener 形式的图片展示
     */
    public void displayImage(ImageView mImageView, String uri, ImageLoadingListener mListener) {
        // Before getInstance has run, mLoader is null and the call does nothing.
        if (mLoader != null) {
            mLoader.displayImage(uri, mImageView, mListener);
        }
    }

    /**
     * @param options    配置 config
     */
    public void displayImage(ImageView mImageView, String uri, ImageLoadingListener mListener,
                             DisplayImageOptions options) {
        if (mLoader != null) {
            mLoader.displayImage(uri, mImageView, options, mListener);
        }
    }

    /**
     * 不需要状态改变的 option 设置
     */
    public DisplayImageOptions getOptionsWithNoCache() {
        // Builds a new options object per call; unlike getDefaultOptions it drops the memory and
        // disk caches and adds a 400 ms fade-in.
        return new DisplayImageOptions.Builder().considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(new BitmapFactory.Options()).resetViewBeforeLoading(true).displayer(
                        new FadeInBitmapDisplayer(400)).build();
    }
}
