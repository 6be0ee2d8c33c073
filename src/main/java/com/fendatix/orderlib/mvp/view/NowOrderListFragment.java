/*
 * Shows the in-progress order list as a paged list fragment, fetching each page through the
 * presenter with the inherited currentPage and a fixed page size of 20. init runs the base setup
 * and then firstLoad; loadData and reload both pass buildParams to loadHistoryOrderList, and
 * reload first resets the page to 0. Results come back through the CarOrderView callbacks such as
 * showCount, and getAdapter supplies the row adapter.
 */
package com.fendatix.orderlib.mvp.view;

import android.os.Bundle;
import android.view.View;

import com.fendatix.base.fragment.RxLceeListFragment;
import com.fendatix.base.model.CarOrderModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.common.adapter.SuperAdapter;
import com.fendatix.orderlib.R;
import com.fendatix.orderlib.adapter.CarOrderAdapter;
import com.fendatix.orderlib.mvp.presenter.HistoryOrderListPresenter;
import com.fendatix.orderlib.mvp.view2.CarOrderView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

/**
 * 类描述：进行中的订单Fragment
 */
public class NowOrderListFragment
        extends RxLceeListFragment<CarOrderModel, CarOrderView, HistoryOrderListPresenter>
        implements CarOrderView {
    /**
     * Holds the adapter from the latest getAdapter call; each call replaces it.
     */
    private CarOrderAdapter adapter;

    public static NowOrderListFragment newInstance() {
        NowOrderListFragment fragment = new NowOrderListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * 请求订单参数
     *
     * @return
     */
    private HashMap<String, Object> buildParams() {
        // The page number and size are turned into JSON with Gson, and URLHelper wraps that JSON
        // into the request map.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", currentPage); // 当前页码
        params.put("pageSize", 20); // 每页的显示条数
        String json = new Gson().toJson(params);
        //封装请求数据
        return URLHelper.getNowOrderList(json);
    }

    @Override
    public void showCount(int totalCount) {
        // The total count from the response is passed straight to setMaxPage.
        setMaxPage(totalCount);
    }

    @Override
    protected HistoryOrderListPresenter createPresenter() {
        return new HistoryOrderListPresenter();
    }

    public void reload() {
        // Does nothing until a presenter exists; currentPage is set to 0 before buildParams so
        // that the request asks for the first page and not the current one.
        if (presenter != null) {
            currentPage = 0;
            presenter.loadHistoryOrderList(false, buildParams());
        }
    }

    @Override
    public SuperAdapter<CarOrderModel> getAdapter(List<CarOrderModel> datas) {
        adapter = new CarOrderAdapter(getViewContext(), datas, R.layout.recycler_item_order_layout);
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

    @Override
    protected int getLayoutId() {
        return R.layout.common_lcee_list_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View rootView) {
        // firstLoad runs only after the base class has finished its own init with the root view.
        super.init(savedInstanceState, rootView);
        firstLoad();
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        // Requests whatever page currentPage holds at the time of the call.
        presenter.loadHistoryOrderList(pullToRefresh, buildParams());
    }
}
