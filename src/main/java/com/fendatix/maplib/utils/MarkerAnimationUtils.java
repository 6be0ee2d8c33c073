/*
 * Builds map marker animations, scale and alpha, each with its duration and interpolator set, for
 * the caller to attach to a marker and start.
 */
package com.fendatix.maplib.utils;

import android.view.animation.Interpolator;

import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;

/**
 * 地图Marker动画
 */
public class MarkerAnimationUtils {

    private MarkerAnimationUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 缩放动画，duration 单位毫秒
     */
    public static Animation getScaleAnimation(float fromX, float toX, float fromY, float toY, long duration,
                                              Interpolator interpolator) {
        // Scale factors are multiples of the marker's size: 0 to 1 on both axes grows it from
        // nothing to full size.
        Animation animation = new ScaleAnimation(fromX, toX, fromY, toY);
        animation.setDuration(duration);
        animation.setInterpolator(interpolator);
        return animation;
    }

    /**
     * 透明度动画，duration 单位毫秒
     */
    public static Animation getAlphaAnimation(float fromAlpha, float toAlpha, long duration, Interpolator interpolator) {
        // Alpha runs from 0, transparent, to 1, opaque.
        Animation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(duration);
        animation.setInterpolator(interpolator);
        return animation;
    }
}
