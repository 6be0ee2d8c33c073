package com.fendatix.common.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendatix.common.adapter.internal.IViewBindData;
import com.fendatix.common.adapter.internal.SuperViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list, each item shown with one layout; subclasses bind an item in
 * {@code onBind(holder, viewType, layoutPosition, item)}. Every change of the list refreshes the
 * view.
 */
public abstract class SuperAdapter<T> extends RecyclerView.Adapter<SuperViewHolder>
        implements IViewBindData<T, SuperViewHolder> {

    protected Context mContext;
    private final List<T> list;
    private final int layoutResId;
    private OnItemClickListener onItemClickListener;

    /**
     * The adapter keeps its own copy of the given list, which may be null.
     */
    public SuperAdapter(Context context, List<T> list, @LayoutRes int layoutResId) {
        this.mContext = context;
        this.list = list == null ? new ArrayList<>() : new ArrayList<>(list);
        this.layoutResId = layoutResId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
        SuperViewHolder holder = new SuperViewHolder(itemView);
        itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, viewType, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBind(holder, getItemViewType(position), position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<T> getList() {
        return list;
    }

    /**
     * The item at the position, or null when there is none.
     */
    public T getItem(int position) {
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    public void set(int position, T item) {
        list.set(position, item);
        notifyItemChanged(position);
    }

    public void addAll(List<T> items) {
        list.addAll(items);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> items) {
        list.clear();
        list.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }
}
