/*
 * Lays children out left to right and starts a new line when the next child would pass the
 * available width. setAdapter rebuilds all children from a FlowAdapter. A click on a child calls
 * setSelectedList with its position, and the adapter then calls back onSelectionChanged, which
 * marks the children and tells the listener. Measure and layout use the same wrapping rule, so
 * children land on the lines that were measured.
 */
package com.fendatix.base.widget.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * 流式布局：子项从左到右排列，一行放不下时换行。子项由 FlowAdapter 提供，
 * 单选：点击一项即选中它（setSelected(true)），并把选中位置集合交给 OnSelectListener。
 */
public class FlowLayout extends ViewGroup {

    /**
     * 选择变化监听
     */
    public interface OnSelectListener {
        void onSelected(Set<Integer> selectedPositionList);
    }

    private FlowAdapter<?> adapter;
    private OnSelectListener onSelectListener;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FlowAdapter<?> adapter) {
        this.adapter = adapter;
        // Attaching first lets the click handlers and the closing onSelectionChanged reach this
        // layout.
        adapter.attach(this);
        // Old children are dropped, so each call replaces the whole list.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = getItemView(adapter, i);
            final int position = i;
            child.setOnClickListener(v -> adapter.setSelectedList(position));
            addView(child);
        }
        // Applies any selection the adapter already holds to the new children.
        onSelectionChanged();
    }

    private <T> View getItemView(FlowAdapter<T> adapter, int position) {
        return adapter.getView(this, position, adapter.getItem(position));
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    void onSelectionChanged() {
        Set<Integer> selected = adapter.getSelected();
        for (int i = 0; i < getChildCount(); i++) {
            // Child indices match adapter positions because setAdapter adds one child per item, in
            // order.
            getChildAt(i).setSelected(selected.contains(i));
        }
        // The listener gets a copy and is not called when nothing is selected.
        if (onSelectListener != null && !selected.isEmpty()) {
            onSelectListener.onSelected(new HashSet<>(selected));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit everything goes on one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // measureChildWithMargins needs MarginLayoutParams, which the generateLayoutParams
            // overrides provide.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A child starts a new line only if the line already holds something, so a child wider
            // than the limit still gets a line of its own. Example: limit 200 and children 80, 80,
            // 80 put two children on the first line (160) and the third on the second, since 240 >
            // 200.
            if (lineWidth > 0 && lineWidth + cw > maxLineWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // EXACTLY uses the given width; AT_MOST uses the smaller of content and limit; UNSPECIFIED
        // uses the content width.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : Math.min(width, widthMode == MeasureSpec.AT_MOST ? widthSize : width),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrap rule as onMeasure: x starts at the left padding, so x + cw > maxRight
            // matches lineWidth + cw > maxLineWidth.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
