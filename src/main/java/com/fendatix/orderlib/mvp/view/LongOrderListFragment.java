/*
 * Shows the user's long-term rental orders as a paged list, loading the first page as soon as the
 * view is set up. Each load builds a request from the inherited currentPage with 20 items per page
 * and hands it to the presenter. The total count reported back becomes the page limit. reload
 * resets to page 0 and fetches again, doing nothing if no presenter exists yet.
 */
package com.fendatix.orderlib.mvp.view;

import android.os.Bundle;
import android.view.View;

import com.fendatix.base.fragment.RxLceeListFragment;
import com.fendatix.base.model.LongCarOrderModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.common.adapter.SuperAdapter;
import com.fendatix.orderlib.R;
import com.fendatix.orderlib.adapter.LongCarOrderAdapter;
import com.fendatix.orderlib.mvp.presenter.LongOrderListPresenter;
import com.fendatix.orderlib.mvp.view2.LongCarOrderView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

/**
 * 长租订单列表
 */
public class LongOrderListFragment extends RxLceeListFragment<LongCarOrderModel, LongCarOrderView, LongOrderListPresenter> implements LongCarOrderView {

    public static LongOrderListFragment newInstance() {
        Bundle args = new Bundle();
        LongOrderListFragment fragment = new LongOrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private LongCarOrderAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.common_lcee_list_layout;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState, View contentView) {
        super.init(savedInstanceState, contentView);
        firstLoad();
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        // The page number comes from currentPage at call time, so the base class must move it
        // before asking for the next page.
        presenter.loadLongOrderList(pullToRefresh, getOrderListParams());
    }

    @Override
    public void showCount(int count) {
        // The count from the server is passed unchanged as the maximum page used for paging.
        setMaxPage(count);
    }

    @Override
    protected LongOrderListPresenter createPresenter() {
        return new LongOrderListPresenter();
    }

    private HashMap<String, Object> getOrderListParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", currentPage);
        params.put("pageSize", 20);
        return URLHelper.getLongOrderList(new Gson().toJson(params));
    }

    public void reload() {
        if (presenter != null) {
            // Resetting to page 0 before building params makes the request start from the first
            // page; pullToRefresh is false here.
            currentPage=0;
            presenter.loadLongOrderList(false, getOrderListParams());
        }
    }

    @Override
    public SuperAdapter<LongCarOrderModel> getAdapter(List<LongCarOrderModel> data) {
        // A new adapter is created on every call, and the field keeps only the latest one.
        adapter = new LongCarOrderAdapter(getViewContext(), data, R.layout.recycler_item_long_order_layout);
        return adapter;
    }

    @Override
    public int getEmptyImage() {
        return R.mipmap.icon_no_order;
    }

    @Override
    public String getEmptyMessage() {
        return getString(R.string.current_empty);
    }
}
