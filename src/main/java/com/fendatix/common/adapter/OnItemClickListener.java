package com.fendatix.common.adapter;

import android.view.View;

/**
 * A click on one item of a {@link SuperAdapter}.
 */
public interface OnItemClickListener {

    void onItemClick(View itemView, int viewType, int position);
}
