/*
 * Draws an on/off switch as a pill-shaped track with a round knob. A click calls toggle(), which
 * flips the state, animates the knob position between 0 and 1 and tells the listener. onDraw
 * blends the track colour and places the knob from that position.
 */
package com.fendatix.base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fendatix.base.R;

/**
 * 开关按钮：点击或 toggle() 切换开/关并通知 OnToggleChanged；不可用时半透明且不响应点击。
 */
public class ToggleButton extends View {

    /**
     * 开关状态变化监听
     */
    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int onColor;
    private int offColor;
    private int spotColor;
    /**
     * Logical state; it changes as soon as toggle() runs, while position catches up over the
     * animation.
     */
    private boolean toggleOn;
    /** 滑块位置，0 为关，1 为开 */
    private float position;
    private ValueAnimator animator;
    private OnToggleChanged listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleButton);
        // Colours default to the toggle_on and toggle_off resources, and the knob defaults to
        // opaque white.
        onColor = a.getColor(R.styleable.ToggleButton_tbOnColor, context.getResources().getColor(R.color.toggle_on));
        offColor = a.getColor(R.styleable.ToggleButton_tbOffColor, context.getResources().getColor(R.color.toggle_off));
        spotColor = a.getColor(R.styleable.ToggleButton_tbSpotColor, 0xFFFFFFFF);
        toggleOn = a.getBoolean(R.styleable.ToggleButton_tbAsDefaultOn, false);
        a.recycle();
        // The knob starts at its end position with no animation.
        position = toggleOn ? 1 : 0;
        setClickable(true);
        setOnClickListener(v -> toggle());
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    public boolean isToggleOn() {
        return toggleOn;
    }

    /**
     * 切换状态（带动画）并通知监听
     */
    public void toggle() {
        toggleOn = !toggleOn;
        if (animator != null) {
            animator.cancel();
        }
        // The animation starts from the current position, so a toggle during a running animation
        // reverses from where the knob is.
        animator = ValueAnimator.ofFloat(position, toggleOn ? 1 : 0);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            position = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
        // The listener hears the new state at once, before the animation finishes.
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled switch is drawn at 40% opacity.
        setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 50 × 28 dp, which resolveSize replaces with an exact size or limits to
        // an at-most size.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The corner radius is half the height, so the track ends are semicircles.
        float r = h / 2;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        paint.setColor(blend(offColor, onColor, position));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(spotColor);
        // The knob centre goes from r to w − r. Example: w 100, h 56, r 28 puts it 28 px in when
        // off and 72 px in when on.
        float cx = getPaddingLeft() + r + (w - 2 * r) * position;
        // The knob radius is 2dp less than the track radius, leaving a rim.
        canvas.drawCircle(cx, getPaddingTop() + r, r - 2 * getResources().getDisplayMetrics().density, paint);
    }

    /**
     * Interpolates each ARGB channel linearly by f and truncates. Example: a channel of 0 and 255
     * at f 0.5 gives 127.
     */
    private static int blend(int from, int to, float f) {
        int a = (int) (((from >>> 24) & 0xFF) * (1 - f) + ((to >>> 24) & 0xFF) * f);
        int r = (int) (((from >> 16) & 0xFF) * (1 - f) + ((to >> 16) & 0xFF) * f);
        int g = (int) (((from >> 8) & 0xFF) * (1 - f) + ((to >> 8) & 0xFF) * f);
        int b = (int) ((from & 0xFF) * (1 - f) + (to & 0xFF) * f);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
