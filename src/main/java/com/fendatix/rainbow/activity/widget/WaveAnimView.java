/*
 * Draws a filled wave: a row of quadratic curves along the vertical middle, closed down to the
 * bottom edge and filled with a horizontal gradient, shifted right by an animated offset on each
 * frame. onLayout takes the size, sets the wavelength to the view width and the centre line to
 * half the height, and restarts a looping one-second animator. Each update stores animValue and
 * invalidates, and onDraw rebuilds the path from those fields. Detaching cancels the animator, and
 * attaching restarts it once a width is known.
 */
package com.fendatix.rainbow.activity.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * @描述 波浪
 */

public class WaveAnimView extends View {
    private int measuredWidth = 0;
    private int measuredHeight = 0;
    private int waveWidth;
    private Paint paint;
    private int centerY = 0;
    private int waveAmplitude = 120;
    private float fillFraction = 1;
    private float animValue = 0;
    private ValueAnimator waveAnimator;

    public WaveAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * 获取控制点的Y坐标，偶数位在中线下方，奇数位在中线上方
     *
     * @return 控制点Y坐标
     */
    private int controlPointY(int index) {
        // Java's % keeps the sign, so -3 % 2 is -1 and odd negative indexes go above the line;
        // with centerY 100 and amplitude 120, index -2 gives 220 and -3 gives -20, alternating
        // crest and trough per half-wave.
        return index % 2 == 0 ? centerY + waveAmplitude : centerY - waveAmplitude;
    }

    /**
     * 启动动画
     */
    private void startAnimation() {
        // onLayout can run many times, so the old animator is cancelled first to keep two
        // animators from writing animValue at once.
        if (waveAnimator != null) {
            waveAnimator.cancel();
        }
        // animValue runs from 0 to waveWidth, one full wavelength, which is two half-waves and
        // keeps control-point parity, so each repeat restarts without a visible jump.
        ValueAnimator wave = ValueAnimator.ofFloat(0f, waveWidth);
        waveAnimator = wave;
        wave.setInterpolator(new LinearInterpolator());
        wave.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animValue = (Float) animation.getAnimatedValue();
                fillFraction = animValue + 0.05f;
                if (fillFraction>1){
                    fillFraction=1;
                }
                postInvalidate();
            }
        });
        wave.setDuration(1000);
        wave.setRepeatCount(ValueAnimator.INFINITE);
        wave.start();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint = new Paint();
        paint.setColor(0xffff0000);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 获取波动Path
     *
     * @return 波动path
     */
    private Path getPath() {
        // Each quad spans half a wavelength, halfWave. For width 400, halfWave is 200. The path
        // starts at x = -600 and its last quad ends at 400 + animValue. It then closes along the
        // bottom edge, so the area under the wave is filled.
        int halfWave = waveWidth / 2;
        Path path = new Path();
        path.moveTo(-3 * halfWave, centerY);
        for (int i = -3; i < 2; i++) {
            path.quadTo(i * halfWave + halfWave / 2+animValue, controlPointY(i),  i * halfWave + halfWave+animValue, centerY);
        }
        path.lineTo(measuredWidth, measuredHeight);
        path.lineTo(0, measuredHeight);
        path.close();
        return path;
    }

    private Path getReversePath() {
        int halfWave = waveWidth / 2;
        Path path = new Path();
        path.moveTo(-1 * halfWave, centerY);
        for (int i = -3; i < 2; i++) {
            i+=1;
            if (i>=2){
                i=1;
            }
            path.quadTo(i * halfWave + halfWave / 2+animValue, controlPointY(i),  i * halfWave + halfWave+animValue, centerY);
        }
        path.lineTo(measuredWidth, measuredHeight);
        path.lineTo(0, measuredHeight);
        path.close();
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilt on each draw from the current measured width, with colour stops at 13% and 80%
        // and colours held past both ends.
        LinearGradient frontLinearGradient = new LinearGradient(0f, 0f, this.getMeasuredWidth(), 0,
                new int[]{
                        Color.parseColor("#EB39D3"),
                        Color.parseColor("#FD7B99")
                }, new float[]{
                0.13f, 0.8f
        }, Shader.TileMode.CLAMP);
        paint.setShader(frontLinearGradient);
        canvas.drawPath(getPath(), paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        waveWidth = measuredWidth;
        // With waveWidth equal to the width, one full wave spans the view; for height 300, centerY
        // is 150.
        centerY = measuredHeight / 2;
        startAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // waveWidth stays 0 until the first layout, so no animator starts before a size is known;
        // after that, reattaching restarts the wave.
        if (waveWidth > 0) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (waveAnimator != null) {
            waveAnimator.cancel();
            waveAnimator = null;
        }
        super.onDetachedFromWindow();
    }
}
