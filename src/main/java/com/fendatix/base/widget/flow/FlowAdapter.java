/*
 * Holds the items and the set of selected indices for a FlowLayout. It builds child views through
 * getView and tells the attached layout when the selection changes.
 */
package com.fendatix.base.widget.flow;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * FlowLayout 的数据适配器：getView 生成每一项，setSelectedList 设置选中项。
 */
public abstract class FlowAdapter<T> {

    private final List<T> data;
    /**
     * Selected item indices, read by FlowLayout through getSelected().
     */
    private final Set<Integer> selected = new HashSet<>();
    private FlowLayout flowLayout;

    public FlowAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * 选中给定位置（替换原来的选择），并通知 FlowLayout 的选择监听
     */
    public void setSelectedList(int... positions) {
        // Replaces the old selection; with no arguments the selection is cleared.
        selected.clear();
        for (int position : positions) {
            // Positions outside 0 to getCount() − 1 are dropped.
            if (position >= 0 && position < getCount()) {
                selected.add(position);
            }
        }
        if (flowLayout != null) {
            flowLayout.onSelectionChanged();
        }
    }

    Set<Integer> getSelected() {
        return selected;
    }

    /**
     * Called by FlowLayout.setAdapter so that selection changes reach that layout.
     */
    void attach(FlowLayout flowLayout) {
        this.flowLayout = flowLayout;
    }
}
