package com.fendatix.common.adapter.internal;

/**
 * Binds one item of a list to its view holder.
 */
public interface IViewBindData<T, VH> {

    void onBind(VH holder, int viewType, int layoutPosition, T item);
}
