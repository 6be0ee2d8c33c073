package com.amap.api.maps.model;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.maps.model.animation.TranslateAnimation;

/**
 * Stand-in for the AMap SDK's Marker: an icon on the map, kept in memory by {@link AMap} and drawn
 * by the MapView. Made by AMap.addMarker.
 */
public final class Marker {
    private final AMap map;
    private final View mapView;
    private LatLng position;
    private Point pinnedPixels;
    private BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private String title;
    private String snippet;
    private Object object;
    private float alpha = 1f;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private boolean visible = true;
    private boolean removed;
    private Animation animation;

    public Marker(AMap map, View mapView, MarkerOptions options) {
        this.map = map;
        this.mapView = mapView;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    /** The position; for a marker pinned to screen pixels, the point under those pixels now. */
    public LatLng getPosition() {
        if (pinnedPixels != null) {
            return map.getProjection().fromScreenLocation(pinnedPixels);
        }
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        this.pinnedPixels = null;
        changed();
    }

    /** Pins the marker to a screen point: it stays there while the camera moves. */
    public void setPositionByPixels(int x, int y) {
        this.pinnedPixels = new Point(x, y);
        changed();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        changed();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Plays the animation set last (scale, alpha or a move towards a point) on the main thread. */
    public boolean startAnimation() {
        final Animation anim = animation;
        if (anim == null) {
            return false;
        }
        final LatLng from = getPosition();
        final Point pinned = pinnedPixels;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(anim.getDuration());
        if (anim.getInterpolator() != null) {
            animator.setInterpolator(anim.getInterpolator());
        }
        animator.addUpdateListener(va -> {
            float f = (float) va.getAnimatedValue();
            if (anim instanceof ScaleAnimation) {
                ScaleAnimation s = (ScaleAnimation) anim;
                scaleX = s.getFromX() + (s.getToX() - s.getFromX()) * f;
                scaleY = s.getFromY() + (s.getToY() - s.getFromY()) * f;
            } else if (anim instanceof AlphaAnimation) {
                AlphaAnimation a = (AlphaAnimation) anim;
                alpha = a.getFromAlpha() + (a.getToAlpha() - a.getFromAlpha()) * f;
            } else if (anim instanceof TranslateAnimation) {
                LatLng to = ((TranslateAnimation) anim).getTarget();
                pinnedPixels = null;
                position = new LatLng(from.latitude + (to.latitude - from.latitude) * f,
                        from.longitude + (to.longitude - from.longitude) * f);
                if (va.getAnimatedFraction() >= 1f && pinned != null) {
                    pinnedPixels = pinned;
                }
            }
            changed();
        });
        animator.start();
        return true;
    }

    public void remove() {
        removed = true;
        changed();
    }

    /**
     * Unlike the AMap SDK, where destroy also frees the marker's icon and other resources, this
     * stub only marks the marker removed and asks for a redraw, so the icon bitmap stays
     * referenced.
     */
    public void destroy() {
        remove();
    }

    public boolean isRemoved() {
        return removed;
    }

    private void changed() {
        mapView.postInvalidate();
    }
}
