/*
 * Round gauge drawn on the UI thread: a ring border and two closed wave paths filled with
 * horizontal gradients. onMeasure calls initWave to set the size, paints, paths and runnable.
 * onDraw paints the current paths and posts WaveRunnable 4 ms later, and the runnable advances
 * offset, rebuilds both paths and invalidates, which leads to the next onDraw. The animation keeps
 * going for as long as that draw-post-invalidate cycle continues.
 */
package com.fendatix.rainbow.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 波浪
 */

public class WaveView extends View {
    Paint frontPaint,
            borderPaint,
            backPaint;
    RectF bounds;
    int width,
            height,
            offset = 0,
            amplitude,
            maxWidth,
            baseline;
    Path frontPath,
            backPath;
    WaveRunnable waveRunner;
    double startTime;

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initWave() {
        /*指定runner*/
        waveRunner = new WaveRunnable();

        /*获取view长宽*/
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();
        maxWidth = width;

        /*指定绘画区域*/
        bounds = new RectF(5, 5, width - 5, height - 5);

        /*初始化画笔*/
        frontPaint = new Paint();
        borderPaint = new Paint();
        backPaint = new Paint();
        frontPaint.setAntiAlias(true);
        frontPaint.setColor(Color.RED);
        backPaint.setAntiAlias(true);
        backPaint.setColor(0x99FF0000);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(5);
        borderPaint.setColor(Color.RED);
        /*初始化path绘画路径*/
        frontPath = new Path();
        backPath = new Path();

        /*获取开始时间*/
        startTime = System.currentTimeMillis();

        /*相关变量*/
        amplitude = 20;/*振幅*/
        baseline = (int) (height * 0.5 + amplitude);/*实际Y*/
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is drawn first so the wave fills cover it where they overlap.
        canvas.drawCircle(width / 2, height / 2, width / 2 - 5, borderPaint);
        LinearGradient frontLinearGradient = new LinearGradient(0f, 0f, this.getMeasuredWidth(), 0,
                new int[]{
                        Color.parseColor("#EB39D3"),
                        Color.parseColor("#FD7B99")

                }, new float[]{
                0.13f, 0.8f
        }, Shader.TileMode.CLAMP);
        frontPaint.setShader(frontLinearGradient);
        canvas.drawPath(frontPath, frontPaint);
        LinearGradient backLinearGradient = new LinearGradient(0f, 0f, this.getMeasuredWidth(), 0,
                new int[]{
                        Color.parseColor("#5382F7"),
                        Color.parseColor("#70EFFF"),
                        Color.parseColor("#70F0FF")

                }, new float[]{
                0.14f, 0.99f, 1f
        }, Shader.TileMode.CLAMP);
        backPaint.setShader(backLinearGradient);
        canvas.drawPath(backPath, backPaint);
        // Posting from onDraw drives the loop: each drawn frame schedules the next path update.
        this.postDelayed(waveRunner, 4);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs on every measure, so the paths, bounds and baseline follow the newest size; offset
        // is kept.
        initWave();
    }

    protected class WaveRunnable implements Runnable {

        @Override
        public void run() {
            frontPath.reset();
            backPath.reset();
            frontPath.addArc(bounds, 17.5f, 145);
            backPath.addArc(bounds, 17.5f, 145);
            // With the argument (offset + i) / (width - 5) * π, wrapping at 2 * (width - 5) is one
            // cosine period; for width 305 the wave repeats after 120 steps of 5.
            offset += 5;

            /*当偏移量达到最大宽度时候归零*/
            if (offset >= (width - 5) * 2) {
                offset = 0;
            }

            /*调整一定量的波形*/
            for (int i = 5; i < width - 5; i++) {
                // Where the cosine is 1 the front wave sits at baseline + 20 and the back at
                // baseline - 20, so the two fills swap height across the view.
                frontPath.lineTo(i, (float) (baseline + amplitude * Math.cos((float) (offset + i) / (width - 5) * Math.PI)));
                backPath.lineTo(i, (float) (baseline - amplitude * Math.cos((float) (offset + i) / (width - 5) * Math.PI)));
            }

            // Closing links the last wave point back to the arc start, filling the region between
            // the bottom arc and the wave.
            frontPath.close();
            backPath.close();

           /*重绘*/
            WaveView.this.invalidate();
        }
    }
}
