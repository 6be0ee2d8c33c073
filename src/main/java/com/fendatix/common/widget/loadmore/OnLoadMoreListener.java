package com.fendatix.common.widget.loadmore;

import android.view.View;

/**
 * The list was scrolled to its end while loading more is enabled.
 */
public interface OnLoadMoreListener {

    void onLoadMore(View loadMoreView);
}
