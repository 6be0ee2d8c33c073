/*
 * Base fragment for a paged, pull-to-refresh list. It finds the RxRecyclerView, asks the subclass
 * for a SuperAdapter, and wires the refresh, item-click and load-more callbacks to itself.
 * currentPage decides whether incoming data replaces or extends the adapter: refresh and retry
 * reset it to 0, and load-more increments it. setMaxPage and showContent compare currentPage with
 * maxPage to turn load-more off and show an end-of-list footer.
 */
package com.fendatix.base.fragment;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fendatix.base.R;
import com.fendatix.base.widget.LoadMoreFooterView;
import com.fendatix.common.adapter.OnItemClickListener;
import com.fendatix.common.adapter.SuperAdapter;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.common.base.lcee.RxLceeFragment;
import com.fendatix.common.base.lcee.RxLceeView;
import com.fendatix.common.widget.loadmore.OnLoadMoreListener;
import com.fendatix.common.widget.loadmore.RxRecyclerView;

import java.util.List;

/**
 * 基于list数据封装的加载多状态更新的Fragment基类
 */
public abstract class RxLceeListFragment<M, V extends RxLceeView<M>, P extends RxBasePresenter<V>> extends RxLceeFragment<SwipeRefreshLayout, M, V, P> implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener, RxLceeView<M>, OnLoadMoreListener {
    protected RxRecyclerView recyclerView;
    protected SuperAdapter<M> adapter;
    protected LoadMoreFooterView loadMoreFooterView;

    /**
     * Zero-based page index; 0 makes the next setData replace the list, any higher value makes it
     * append.
     */
    protected int currentPage = 0;
    /**
     * Total page count from setMaxPage; while it stays 0, showContent leaves the spinner and
     * footer alone.
     */
    protected int maxPage = 0;

    @Override
    @CallSuper
    protected void init(Bundle saveInstance, View rootView) {
        // Runs first because contentView and emptyView, used below, are inherited from the
        // superclass.
        super.init(saveInstance, rootView);
        recyclerView = (RxRecyclerView) rootView.findViewById(R.id.recyclerView);
        // Created with null data and not attached here; setData attaches it the first time it
        // receives a non-null list.
        adapter = getAdapter(null);
        setRecyclerView();
        setContentView();
        initListener();
    }

    private void setRecyclerView() {
        recyclerView.setLayoutManager(getLayoutManager());
        loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setEmptyView(emptyView);
    }

    private void setContentView() {
        contentView.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
    }

    private void initListener() {
        contentView.setOnRefreshListener(this);
        if (adapter != null) {
            adapter.setOnItemClickListener(this);
        }
        recyclerView.setOnLoadMoreListener(this);
    }

    public boolean isRefreshing() {
        return contentView.isRefreshing();
    }

    public boolean isLoadingMore() {
        return loadMoreFooterView.getStatus() == LoadMoreFooterView.Status.LOADING;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getRxContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    public abstract SuperAdapter<M> getAdapter(List<M> data);

    @Override
    public void onRefresh() {
        // Page 0 makes the reply replace the list rather than append, and the footer is hidden
        // while pulling.
        currentPage = 0;
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        loadData(true);
    }

    @Override
    public void onEmptyViewClicked() {
        // Retries restart at page 0 and pass false to loadData; the pull and load-more paths pass
        // true.
        currentPage = 0;
        loadData(false);
    }

    @Override
    public void onErrorViewClicked() {
        currentPage = 0;
        loadData(false);
    }

    /**
     * Loads only when the footer allows it and the list already has items, and only then moves to
     * the next page; a non-zero currentPage makes setData append.
     */
    @Override
    public void onLoadMore(View loadMoreView) {
        if (loadMoreFooterView.canLoadMore() && adapter.getItemCount() > 0) {
            currentPage++;
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            loadData(true);
        }
    }

    @Override
    public void setData(List<M> data) {
        // A null adapter or null list is ignored. Example: page 0 brings 10 items and replaces the
        // old ones; currentPage 1 then adds 10 more, giving 20.
        if (adapter != null && data != null) {
            if (currentPage == 0) {
                adapter.replaceAll(data);
            } else {
                adapter.addAll(data);
            }
            if (recyclerView.getIAdapter() == null) {
                recyclerView.setIAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void enableLoadMore(boolean enable) {
        recyclerView.setLoadMoreEnabled(enable);
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
        // Example: maxPage 3 and currentPage 1 gives 1 < 2, so load-more is enabled; currentPage 2
        // gives 2 >= 2, so it is disabled. maxPage 0 compares against -1, which disables it.
        if (currentPage >= this.maxPage - 1) {
            recyclerView.setLoadMoreEnabled(false);
        } else {
            recyclerView.setLoadMoreEnabled(true);
        }
    }

    @Override
    public void showContent() {
        super.showContent();
        // Skipped while maxPage is 0, so the footer only updates after setMaxPage has run.
        if (maxPage != 0) {
            contentView.setRefreshing(false);
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            // With maxPage 3, currentPage 2 shows THE_END, while pages 0 and 1 leave the footer
            // GONE.
            if (currentPage < maxPage - 1) {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            } else {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
            }
        }
    }

    @Override
    public void onItemClick(View v, int viewType, int position) {

    }

    @Override
    public void showError(Throwable e, boolean pullToRefresh) {
        super.showError(e, pullToRefresh);
        // Clears the spinner and any LOADING footer, so isRefreshing and isLoadingMore both read
        // false after a failure.
        contentView.setRefreshing(false);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
    }

    public void firstLoad() {
        loadData(false);
    }

    protected void autoRefresh() {
        // Shows the spinner at once and resets paging, then posts the load on the footer view with
        // a 1000 ms delay.
        contentView.setRefreshing(true);
        currentPage = 0;
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        loadMoreFooterView.postDelayed(() -> loadData(true), 1000);
    }
}
