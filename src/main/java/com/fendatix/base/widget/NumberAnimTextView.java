/*
 * Animates a text view from a start number to a target number over one second, with the prefix
 * shown in front. setNumberString parses both strings as BigDecimal, cancels any earlier run, and
 * starts a ValueAnimator whose frames interpolate between them. Detaching the view from the window
 * ends the current run.
 */
package com.fendatix.base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字滚动的 TextView：从起始数字动画变化到目标数字，显示为 前缀 + 数字。
 * 小数位数与目标数字相同；不是数字时直接显示目标文字。
 */
public class NumberAnimTextView extends AppCompatTextView {

    /**
     * Length of every count animation, in milliseconds.
     */
    private static final long DURATION = 1000;

    private String prefixString = "";
    private ValueAnimator animator;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPrefixString(String prefixString) {
        this.prefixString = prefixString == null ? "" : prefixString;
    }

    /**
     * @param numberStart 起始数字
     * @param numberEnd   最终显示的数字
     */
    public void setNumberString(String numberStart, String numberEnd) {
        // Cancelling the previous run keeps two animators from writing the text at the same time.
        if (animator != null) {
            animator.cancel();
        }
        final BigDecimal start;
        final BigDecimal end;
        // Input that BigDecimal cannot parse skips the animation and shows the target text as
        // given.
        try {
            start = new BigDecimal(numberStart.trim());
            end = new BigDecimal(numberEnd.trim());
        } catch (RuntimeException e) {
            setText(prefixString + numberEnd);
            return;
        }
        // A negative scale, such as that of "1E+3", becomes 0, so the value prints as "1000".
        final int scale = Math.max(end.scale(), 0);
        final BigDecimal range = end.subtract(start);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            // The last frame uses end itself, so float error cannot leave it a digit off. Example:
            // start "3", end "12.50", fraction 0.5 gives 3 + 9.50 × 0.5 = 7.75, shown as "7.75".
            BigDecimal value = animation.getAnimatedFraction() >= 1f ? end
                    : start.add(range.multiply(new BigDecimal(animation.getAnimatedFraction())));
            setText(prefixString + value.setScale(scale, RoundingMode.HALF_UP).toPlainString());
        });
        setText(prefixString + start.setScale(scale, RoundingMode.HALF_UP).toPlainString());
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // end() jumps the run to its last frame, so the target is left showing.
        if (animator != null) {
            animator.end();
        }
        super.onDetachedFromWindow();
    }
}
