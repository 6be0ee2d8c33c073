/*
 * SurfaceView that draws a round gauge: a red ring, a filled segment of the circle at the bottom,
 * and two cosine waves in opposite phase above it, redrawn from a background thread. onMeasure
 * calls initSurface, which reads the size, builds the paints, paths and baseline, and registers
 * the view as its own surface callback. surfaceCreated starts a single-thread executor that runs
 * WaveDrawTask every 4 ms, and surfaceDestroyed shuts it down. Each run advances phase, rebuilds
 * both paths and draws them onto the locked canvas. initSurface and the task body both lock on the
 * view, so reinitialising never overlaps a frame.
 */
package com.fendatix.rainbow.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WaveSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    Paint frontPaint,
            borderPaint,
            backPaint;
    RectF bounds;
    int width,
            height,
            phase = 0,/*波形起始相位*/
            amplitude,
            maxWidth,
            baseline;/*起始点*/
    Path frontPath,
            backPath;
    Canvas canvas;
    WaveDrawTask waveTask;
    double startTime;
    SurfaceHolder holder;
    ScheduledThreadPoolExecutor drawExecutor;

    public WaveSurfaceView(Context context) {
        super(context);
    }

    public WaveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Synchronized with WaveDrawTask.run, because onMeasure may replace the paths and sizes while
     * the executor thread is building a frame.
     */
    private synchronized void initSurface() {
        /*指定runner*/
        waveTask = new WaveDrawTask();

        /*获取view长宽*/
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();
        maxWidth = width;

        /*指定绘制区域*/
        bounds = new RectF(5, 5, width - 5, height - 5);

        /*初始化画笔*/
        frontPaint = new Paint();
        borderPaint = new Paint();
        backPaint = new Paint();

        /*设置前景为红色不透明圆环*/
        frontPaint.setAntiAlias(true);
        frontPaint.setColor(Color.RED);

        /*设置背景为红色半透明圆环*/
        backPaint.setAntiAlias(true);
        backPaint.setColor(0x99FF0000);


        /*设置边框为红色描边整圆*/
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
        // For height 200 and amplitude 20, baseline is 120, so the waves swing between y 100 and
        // 140, at or below the centre.
        baseline = (int) (height * 0.5 + amplitude);/*实际Y*/

        /*设置Surface相关操作*/
        holder = this.getHolder();
        holder.addCallback(this);
        // Puts the surface above the window and lets it carry transparency, so its drawing appears
        // over the rest of the view hierarchy.
        this.setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);

    }

    protected void drawFrame() {
        // lockCanvas yields null when the surface is not ready; that frame is skipped.
        canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        /*首先将canvas背景全白*/
        canvas.drawColor(Color.WHITE);
        /*绘制整圆边框*/
        canvas.drawCircle(width / 2, height / 2, width / 2 - 5, borderPaint);
        /*绘制前景扇形*/
        canvas.drawArc(bounds, 17.5f, 145, false, frontPaint);
        /*绘制前景波形*/
        canvas.drawPath(frontPath, frontPaint);
        /*绘制后景波形*/
        canvas.drawPath(backPath, backPaint);
        /*解锁canvas*/
        holder.unlockCanvasAndPost(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /*初始化surface*/
        initSurface();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        /*周期性绘制波形*/
        drawExecutor = new ScheduledThreadPoolExecutor(1);
        // One thread at a fixed 4 ms rate, after a 4 ms initial delay, so two frames never build
        // at the same time.
        drawExecutor.scheduleAtFixedRate(new WaveDrawTask(),4,4, TimeUnit.MILLISECONDS);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (drawExecutor != null) {
            // shutdownNow stops later runs once the surface is destroyed; a null check covers a
            // destroy with no prior create.
            drawExecutor.shutdownNow();
        }

    }

    protected class WaveDrawTask implements Runnable {
        @Override
        public void run() {
          synchronized (WaveSurfaceView.this) {
            frontPath.reset();
            backPath.reset();
            frontPath.addArc(bounds, 17.5f, 145);
            backPath.addArc(bounds, 17.5f, 145);
            // The cosine argument is (phase + i) / (width - 5) * π, so phase reaching 2 * (width -
            // 5) adds 2π, one full period, and the reset does not jump; for width 205 it wraps at
            // 400, after 80 steps of 5.
            phase += 5;

            /*当偏移量达到最大宽度时候归零*/
            if (phase >= (width - 5) * 2) {
                phase = 0;
            }

            /*根据偏移量phase调整一定量的波形*/
            for (int i = 5; i < width - 5; i++) {
                frontPath.lineTo(i, (float) (baseline + amplitude * Math.cos((float) (phase + i) / (width - 5) * Math.PI)));
                backPath.lineTo(i, (float) (baseline - amplitude * Math.cos((float) (phase + i) / (width - 5) * Math.PI)));
            }

            // Closing joins the last wave point back to the arc start at 17.5°, so the segment
            // below the wave is filled.
            frontPath.close();
            backPath.close();

           /*重绘*/
           WaveSurfaceView.this.drawFrame();
          }

        }
    }
}
