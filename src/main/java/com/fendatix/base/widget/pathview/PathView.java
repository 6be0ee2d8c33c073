/*
 * Subclasses AnimatedSvgView with only its three constructors, so it can be used by this name in
 * layouts; drawing and animation all come from AnimatedSvgView.
 */
package com.fendatix.base.widget.pathview;

import android.content.Context;
import android.util.AttributeSet;

import com.jaredrummler.android.widget.AnimatedSvgView;

/**
 * 路径动画控件：先描出 SVG 路径，再填充颜色（由 animated-svg-view 实现）。
 * getState() 为 3 (STATE_FINISHED) 时动画已结束。
 */
public class PathView extends AnimatedSvgView {

    public PathView(Context context) {
        super(context);
    }

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PathView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
