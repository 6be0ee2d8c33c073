/*
 * Swings pages around their shared edge like the outside of a cube.
 */
package com.fendatix.base.widget.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 立方体外翻切换效果：页面绕左/右边旋转。
 */
public class CubeOutTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(position < 0f ? page.getWidth() : 0f);
        page.setPivotY(page.getHeight() * 0.5f);
        // Example: position −1 gives −90°, turning the page around its right edge.
        page.setRotationY(90f * position);
    }
}
