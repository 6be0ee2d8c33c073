/*
 * Caches the item's child views by id in a SparseArray, so findViewById runs once per id for each
 * holder. The setters fetch their views through getView and return the holder, so calls can be
 * chained.
 */
package com.fendatix.common.adapter.internal;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * View holder that finds the views of its item by id once and keeps them.
 */
public class SuperViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int id) {
        View view = views.get(id);
        // An id that is missing from the layout is stored as null, so it is searched for again on
        // each call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked cast: a view of another type fails with ClassCastException where the caller
        // assigns it.
        return (T) view;
    }

    public SuperViewHolder setText(@IdRes int id, CharSequence text) {
        // The id must belong to a TextView.
        TextView view = getView(id);
        view.setText(text);
        return this;
    }

    public SuperViewHolder setTextColor(@IdRes int id, int color) {
        TextView view = getView(id);
        view.setTextColor(color);
        return this;
    }

    public SuperViewHolder setVisibility(@IdRes int id, int visibility) {
        getView(id).setVisibility(visibility);
        return this;
    }
}
