package com.fendatix.common.img;

/**
 * 类描述：ZImageLoader 加载图片的结果回调，在主线程调用
 */
public interface OnImgLoadListener {

    /**
     * 图片已显示到 ImageView 上
     */
    void onLoadComplete();

    /**
     * 加载失败
     */
    void onLoadFailure(Exception e);
}
