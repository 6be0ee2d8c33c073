/*
 * Drives a paged list screen: a swipe-refresh container wraps an RxRecyclerView whose footer
 * handles load-more. Pull-to-refresh, the empty/error view clicks and the first load reset or
 * reuse currentPage, then call loadData. setData either replaces or appends items, based on
 * currentPage. setMaxPage turns load-more on or off. showContent and showError stop both the
 * spinner and the footer. Umeng page and session tracking follow onResume/onPause.
 */
package com.fendatix.base.activity;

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
import com.fendatix.common.base.lcee.RxLceeActivity;
import com.fendatix.common.base.lcee.RxLceeView;
import com.fendatix.common.widget.loadmore.OnLoadMoreListener;
import com.fendatix.common.widget.loadmore.RxRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 功能：列表基类,包括空页面、错误页面的基础；
 * *1、固定子类一定要有RxRecyclerView控件
 * *2、初始化了Recyclerview,和其LayoutManager
 * <p>
 * 应用方法
 * *1、重写 getAdapter(List<M> data)，在此方法中新建并返回adapter
 * *2、setData(List<M> data) 为列表赋值
 */

public abstract class RxLceeListActivity<M, V extends RxLceeView<M>, P extends RxBasePresenter<V>>
        extends RxLceeActivity<SwipeRefreshLayout, M, V, P> implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener, RxLceeView<M>, OnLoadMoreListener {

    protected RxRecyclerView recyclerView;             //回收器
    protected SuperAdapter<M> adapter;              //回收器适配器
    protected LoadMoreFooterView loadMoreFooterView; //底部加载布局
    /**
     * Zero-based; 0 means the list is being replaced rather than extended.
     */
    protected int currentPage = 0; //请求页面
    /**
     * Total page count as given to setMaxPage; it only controls whether load-more stays enabled.
     */
    protected int maxPage = 0;     //最大页面


    @CallSuper
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        recyclerView = (RxRecyclerView) findViewById(R.id.recyclerView);
        // Built with no data; the adapter is attached to the RecyclerView later, in setData.
        adapter = getAdapter(null);
        // Must run before anything uses loadMoreFooterView, which is only assigned inside
        // setRecyclerView.
        setRecyclerView();
        setContentView();
        // Runs after the adapter exists, so item clicks are wired only when getAdapter returned
        // non-null.
        initListener();
    }

    /**
     * 下拉刷新,但需要数据全部加载时候适用
     */
    protected void autoRefresh() {
        contentView.setRefreshing(true);
        currentPage = 0;
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        // Shows the spinner at once, but starts the request only after a 1000 ms delay posted on
        // the footer view.
        loadMoreFooterView.postDelayed(() -> loadData(true), 1 * 1000);
    }
    /**
     * 初始化RecyclerView
     */
    private void setRecyclerView() {
        recyclerView.setLayoutManager(getLayoutManager());
        loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        // emptyView comes from the superclass and is shown by the RecyclerView when the list has
        // no items.
        recyclerView.setEmptyView(emptyView);//绑定空页面
    }

    private void setContentView() {
        contentView.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
    }

    private void initListener() {
        contentView.setOnRefreshListener(this);
        if (adapter != null) adapter.setOnItemClickListener(this);
        recyclerView.setOnLoadMoreListener(this);
    }

    @Override
    public void onItemClick(View view, int viewType, int position) {
    }

    public abstract SuperAdapter<M> getAdapter(List<M> data);

    public RecyclerView.LayoutManager getLayoutManager() {//TODO 再这里设置Manager，暂时都用线性LayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }
    @Override
    public void showContent() {
        super.showContent();
        contentView.setRefreshing(false);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
    }

    @Override
    public void showError(Throwable e, boolean pullToRefresh) {
        super.showError(e, pullToRefresh);
        contentView.setRefreshing(false);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
    }

    @Override
    public void onRefresh() {
        currentPage = 0;
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        loadData(true);
    }

    @Override
    public void onEmptyViewClicked() {
        currentPage = 0;
        loadData(false);
    }

    @Override
    public void onErrorViewClicked() {
        currentPage = 0;
        loadData(false);
    }

    public void firstLoad() {
        loadData(false);
    }

    public boolean isRefreshing() {
        // True while either the pull spinner or the load-more footer is busy.
        return contentView.isRefreshing() || loadMoreFooterView.getStatus() == LoadMoreFooterView.Status.LOADING;
    }
    /**
     * 是否开启加载更多
     *
     * @param flag
     */
    public void enableLoadMore(boolean flag) {
        recyclerView.setLoadMoreEnabled(flag);
    }
    @Override
    public void onLoadMore(View loadMoreView) {
        // A load only starts when the footer allows it and the list already has items; only then
        // does the page number move forward.
        if (loadMoreFooterView.canLoadMore() && adapter.getItemCount() > 0) {
            currentPage = currentPage + 1;
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            // Because currentPage is now above 0, setData will append the returned items instead
            // of replacing them.
            loadData(true);
        }
    }

    @Override
    public void setData(List<M> data) {
        if (adapter != null && data != null) {
            // For example, a refresh that returns 10 items replaces the list; the next load-more
            // sets currentPage to 1 and adds its items after those 10.
            if (currentPage == 0) {
                adapter.replaceAll(data);
            } else {
                adapter.addAll(data);
            }
            // The adapter is attached on the first non-null data, so an empty-but-non-null first
            // page still attaches it.
            if (recyclerView.getIAdapter() == null) recyclerView.setIAdapter(adapter);
            // Null data or a null adapter leaves the list unchanged.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 最大页数
     *
     * @param originalTotal ：总页数
     */
    public void setMaxPage(int originalTotal) {
        maxPage = originalTotal;
        // Pages are zero-based, so the last page is maxPage - 1. With maxPage 3, page 2 disables
        // load-more and page 1 keeps it on. With maxPage 0, page 0 disables it.
        if (currentPage >= maxPage - 1) {
            recyclerView.setLoadMoreEnabled(false);
        } else {
            recyclerView.setLoadMoreEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page is ended under the full class name, and the session is then paused.
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page is started under getLocalClassName, and then the Umeng session resumes.
        MobclickAgent.onPageStart(this.getLocalClassName());
        MobclickAgent.onResume(this);
    }
}
