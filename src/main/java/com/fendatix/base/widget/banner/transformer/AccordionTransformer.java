/*
 * Squeezes pages sideways toward the edge that meets the next page while they scroll.
 */
package com.fendatix.base.widget.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 手风琴切换效果：页面以左/右边为轴横向压缩。
 */
public class AccordionTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(position < 0 ? 0 : page.getWidth());
        // Example: position −0.25 gives scaleX 0.75, and translationX +0.25 × width cancels the
        // pager's own shift.
        page.setScaleX(position < 0 ? 1f + position : 1f - position);
        page.setTranslationX(position <= -1 || position >= 1 ? 0 : -page.getWidth() * position);
    }
}
