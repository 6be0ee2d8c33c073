/*
 * Lays items out in one horizontal row and uses a LinearSnapHelper to settle the item nearest the
 * middle into the centre when scrolling stops. onLayout pads both sides by half the spare width so
 * the end items can reach the centre. onScrolled and onLayout both rescale the children.
 * onScrollStateChanged reports the snapped item only when its position differs from
 * selectedPosition, which setInitialized seeds.
 */
package com.fendatix.base.widget.snappingrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向列表：滑动停止时把最靠近中间的一项对齐到中间，并通过 OnViewSelectedListener
 * 报告它的位置（与上次报告的相同则不报告）。enableViewScaling(true) 时离中间越远的项越小。
 */
public class SnappingRecyclerView extends RecyclerView {

    /**
     * 居中项变化监听
     */
    public interface OnViewSelectedListener {
        void onSelected(View view, int position);
    }

    /**
     * Scale of an item whose centre is one child width or more from the middle; closer items
     * shrink linearly from 1 towards this value.
     */
    private static final float MIN_SCALE = 0.85f;

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private OnViewSelectedListener listener;
    private boolean viewScaling;
    /**
     * Last reported adapter position; NO_POSITION makes the next idle state report whatever item
     * is centred.
     */
    private int selectedPosition = NO_POSITION;

    public SnappingRecyclerView(Context context) {
        this(context, null);
    }

    public SnappingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Lets items draw into the side padding added in onLayout instead of being cut off at it.
        setClipToPadding(false);
        snapHelper.attachToRecyclerView(this);
    }

    public void enableViewScaling(boolean enabled) {
        viewScaling = enabled;
    }

    public void setOnViewSelectedListener(OnViewSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * @param initialized true：调用者已显示了第一项，列表从第一项开始，只报告之后的变化；
     *                    false：下一次停止时总会报告居中项
     */
    public void setInitialized(boolean initialized) {
        selectedPosition = initialized ? 0 : NO_POSITION;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            scrollToPosition(0);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || getLayoutManager() == null) {
            return;
        }
        // The snap helper picks the attached child whose centre is nearest the list's centre; null
        // when no child is attached.
        View center = snapHelper.findSnapView(getLayoutManager());
        if (center == null) {
            return;
        }
        int position = getChildAdapterPosition(center);
        // Skips repeats of the last reported item and views whose adapter position is not yet
        // known.
        if (position != NO_POSITION && position != selectedPosition) {
            selectedPosition = position;
            if (listener != null) {
                listener.onSelected(center, position);
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scaleChildren();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 左右留白使第一项和最后一项也能居中
        if (getChildCount() > 0) {
            // Measured from the first attached child; for example, a width of 1080 and a child of
            // 600 give 240 on each side.
            int padding = Math.max(0, (getWidth() - getChildAt(0).getWidth()) / 2);
            // setPadding requests a new layout, so it is only called when a side actually differs.
            if (padding != getPaddingLeft() || padding != getPaddingRight()) {
                setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
            }
        }
        // Rescales after every layout so items have their size before any scroll happens.
        scaleChildren();
    }

    private void scaleChildren() {
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float scale = 1f;
            // With scaling off, every child is reset to 1, so disabling it restores the sizes on
            // the next scroll or layout.
            if (viewScaling && child.getWidth() > 0) {
                float distance = Math.abs((child.getLeft() + child.getRight()) / 2f - center);
                // For example, a child 300 wide centred at 690 in a list centred at 540 gives
                // distance 150, ratio 0.5 and scale 1 - 0.15 * 0.5 = 0.925.
                scale = 1f - (1f - MIN_SCALE) * Math.min(1f, distance / child.getWidth());
            }
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
