/*
 * Wraps the caller's adapter in an inner adapter that reports one extra row after the caller's
 * items: the load-more footer, backed by a single footer view. A data observer on the caller's
 * adapter turns any change into a full refresh of the wrapper and an update of the empty view. A
 * scroll listener calls the load-more listener when scrolling settles with the footer row as the
 * last laid-out child. Adapters go through setIAdapter, which keeps the observer and the wrapper
 * paired.
 */
package com.fendatix.common.widget.loadmore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendatix.common.R;

/**
 * RecyclerView whose adapter ({@link #setIAdapter}) is followed by a load-more footer view; a
 * scroll that stops at the end of the list asks the {@link OnLoadMoreListener} for more while
 * loading more is enabled. An empty view, when set, shows while the adapter has no items.
 */
public class RxRecyclerView extends RecyclerView {

    /**
     * View type the wrapper gives the footer position; the caller's own view types pass through
     * unchanged, so they must differ from this value.
     */
    private static final int TYPE_LOAD_MORE_FOOTER = Integer.MIN_VALUE + 1;

    /**
     * Inflated once in the constructor and reused each time the footer row is created; it is also
     * the view handed to the load-more listener.
     */
    private final View loadMoreFooterView;
    /**
     * The caller's adapter; the adapter actually set on the list is the wrapper around it.
     */
    private Adapter iAdapter;
    private View emptyView;
    private boolean loadMoreEnabled;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Registered only on the current iAdapter. Every kind of change, whatever its range, funnels
     * into onChanged, which refreshes the whole wrapper because its positions are the caller's
     * plus one footer.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
            }
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public RxRecyclerView(Context context) {
        this(context, null);
    }

    public RxRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is inflated without a parent, so explicit params are set to make the footer
        // span the list's width.
        loadMoreFooterView = LayoutInflater.from(context).inflate(R.layout.common_load_more_footer, null);
        loadMoreFooterView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires only when scrolling comes to rest. The wrapper count is the caller's count
                // plus one, so with 10 items the footer is position 10 and the last child must be
                // at 11 - 1 = 10; with no items the footer is position 0.
                if (newState == SCROLL_STATE_IDLE && loadMoreEnabled && onLoadMoreListener != null
                        && iAdapter != null && getChildCount() > 0
                        && getChildLayoutPosition(getChildAt(getChildCount() - 1)) == getAdapter().getItemCount() - 1) {
                    onLoadMoreListener.onLoadMore(loadMoreFooterView);
                }
            }
        });
    }

    public View getLoadMoreFooterView() {
        return loadMoreFooterView;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public Adapter getIAdapter() {
        return iAdapter;
    }

    /**
     * Shows the adapter's items followed by the load-more footer.
     */
    @SuppressWarnings("unchecked")
    public void setIAdapter(Adapter adapter) {
        // Detaching the old adapter's observer first stops its changes from refreshing a wrapper
        // it no longer backs.
        if (iAdapter != null) {
            iAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        iAdapter = adapter;
        // A null adapter clears the list and leaves the empty view untouched, since
        // updateEmptyView needs an adapter.
        if (adapter == null) {
            setAdapter(null);
            return;
        }
        adapter.registerAdapterDataObserver(dataObserver);
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == TYPE_LOAD_MORE_FOOTER) {
                    // The one footer view can have only one parent, so it is taken out of any
                    // previous parent before a new holder wraps it.
                    ViewGroup oldParent = (ViewGroup) loadMoreFooterView.getParent();
                    if (oldParent != null) {
                        oldParent.removeView(loadMoreFooterView);
                    }
                    return new ViewHolder(loadMoreFooterView) {
                    };
                }
                return iAdapter.onCreateViewHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                // The footer needs no binding; only positions within the caller's count are
                // forwarded.
                if (position < iAdapter.getItemCount()) {
                    iAdapter.onBindViewHolder(holder, position);
                }
            }

            @Override
            public int getItemViewType(int position) {
                return position < iAdapter.getItemCount() ? iAdapter.getItemViewType(position) : TYPE_LOAD_MORE_FOOTER;
            }

            @Override
            public int getItemCount() {
                return iAdapter.getItemCount() + 1;
            }
        });
        // Sets the empty view at once for the new adapter's current count.
        updateEmptyView();
    }

    /**
     * The footer row is not counted: the empty view shows only when the caller's adapter has zero
     * items. Does nothing until both an empty view and an adapter are set.
     */
    private void updateEmptyView() {
        if (emptyView != null && iAdapter != null) {
            emptyView.setVisibility(iAdapter.getItemCount() == 0 ? VISIBLE : GONE);
        }
    }
}
