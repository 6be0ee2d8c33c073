package com.fendatix.common.utils.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.d.a.a.a.b.c_2;
import com.d.a.a.b.a.h;
import com.d.a.b.a.d;
import com.d.a.b.a.g;
import com.d.a.b.d.a_2;
import com.d.a.b.d_2;
import com.d.a.b.e_2;

/**
 * 类描述： 项目中的图片加载工具类
 */
public class ImageLoaderUtil {
    private static final int PRIORITY = 2;
    private static final int THREAD_COUNT = 2;
    private static final int MEMORY_CACHE_SIZE = 2 * 1024 * 1024;
    /**
     * 50 * 1024 * 1024 = 52,428,800, handed to f() on the config builder.
     */
    private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;
    /**
     * 5 * 1000 = 5000 and 30 * 1000 = 30000, both passed with the context to a_2 below.
     */
    private static final int CONNECTION_TIME_OUT = 5 * 1000;
    private static final int READ_TIME_OUT = 30 * 1000;
    private static ImageLoaderUtil mInstance = null;
    /**
     * Static, so the configuration runs once per process; every displayImage call is skipped while
     * this is null.
     */
    private static d_2 mLoader = null;

    private ImageLoaderUtil(Context mContext) {
        e_2 config = new e_2.a_2(mContext).a(THREAD_COUNT).b(3).a().a(new h()).f(DISK_CACHE_SIZE).b(
                new c_2()).a(g.LIFO).a(getDefaultOptions()).a(
                new a_2(mContext, CONNECTION_TIME_OUT, READ_TIME_OUT)).b().c();
        d_2.a().a(config);
        mLoader = d_2.a();
    }

    private com.d.a.b.c_2 getDefaultOptions() {
        // RGB_565 stores two bytes per pixel with no alpha channel, so transparent images lose
        // their transparency.
        return new com.d.a.b.c_2.a_2().b(true).d(true).e(true).a(d.IN_SAMPLE_INT).a(
                Bitmap.Config.RGB_565).a(new BitmapFactory.Options()).a(true).d();
    }

    /**
     * 单例模式控制
     */
    public static ImageLoaderUtil getInstance(Context mContext) {
        // Only the Context from the first call is used; contexts passed later are ignored.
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
    public void displayImage(ImageView mImageView, String uri, com.d.a.b.f.a_2 mListener) {
        if (mLoader != null) {
            mLoader.a(uri, mImageView, mListener);
        }
    }

    /**
     * @param options    配置 config
     */
    public void displayImage(ImageView mImageView, String uri, com.d.a.b.f.a_2 mListener,
                             com.d.a.b.c_2 options) {
        if (mLoader != null) {
            mLoader.a(uri, mImageView, options, mListener);
        }
    }

    /**
     * 不需要状态改变的 option 设置
     */
    public com.d.a.b.c_2 getOptionsWithNoCache() {
        // Builds a new options object per call; unlike getDefaultOptions it drops b(true) and
        // d(true) and adds c_2(400).
        return new com.d.a.b.c_2.a_2().e(true).a(d.IN_SAMPLE_INT)
                .a(Bitmap.Config.RGB_565).a(new BitmapFactory.Options()).a(true).a(
                        new com.d.a.b.c.c_2(400)).d();
    }
}
