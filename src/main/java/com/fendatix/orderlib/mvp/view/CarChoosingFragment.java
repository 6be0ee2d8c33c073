/*
 * List screen for choosing a car for long rental at one outlet. The outlet id goes in through the
 * fragment arguments, is read in initData, and each load passes it as a Gson-encoded single-page
 * request to LongCarListPresenter. Tapping a row returns the chosen LongCarModel to the host
 * activity as result code 1 under the "car" extra and closes the activity.
 */
package com.fendatix.orderlib.mvp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fendatix.base.fragment.RxLceeListFragment;
import com.fendatix.base.model.LongCarModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.common.adapter.SuperAdapter;
import com.fendatix.common.utils.android.ViewClickUtils;
import com.fendatix.orderlib.R;
import com.fendatix.orderlib.adapter.LongCarAdapter;
import com.fendatix.orderlib.mvp.presenter.LongCarListPresenter;
import com.fendatix.orderlib.mvp.view2.LongCarView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

/**
 * description:长租选车页面
 */

public class CarChoosingFragment extends RxLceeListFragment<LongCarModel, LongCarView, LongCarListPresenter>
        implements LongCarView {
    /**
     * Set in initData from the arguments, and only after that can loadData build a request.
     */
    private long outletId;

    public static CarChoosingFragment newInstance(long outletId) {
        Bundle args = new Bundle();
        args.putLong("outletId", outletId);
        CarChoosingFragment carChoosingFragment = new CarChoosingFragment();
        carChoosingFragment.setArguments(args);
        return carChoosingFragment;
    }

    @Override
    protected void init(Bundle savedInstanceState, View view) {
        super.init(savedInstanceState, view);
        view.findViewById(R.id.id_ll_root).setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void initData() {
        super.initData();
        // getArguments() is non-null only when the fragment was made through newInstance.
        outletId = getArguments().getLong("outletId");
        firstLoad();
    }

    @Override
    public void firstLoad() {
        // The first load is a plain load, not a pull-to-refresh.
        loadData(false);
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        // Each load and refresh sends the same request, always page 0.
        presenter.loadLongCarList(pullToRefresh, buildRequestParams(outletId));
    }

    /**
     * For example, outlet 42 gives content {"pageNo":0,"pageSize":50,"outletId":42} (key order
     * follows HashMap), which URLHelper turns into the request parameter map.
     */
    private HashMap<String, Object> buildRequestParams(long outletId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", 0);
        params.put("pageSize", 50);
        params.put("outletId", outletId);
        String content = new Gson().toJson(params);
        return URLHelper.getLongOrderCarList(content);
    }

    @Override
    public void onItemClick(View v, int viewType, int position) {
        super.onItemClick(v, viewType, position);
        // A quick repeat tap returns early, so the result is set and the activity finished only
        // once.
        if (ViewClickUtils.isFastClick(v)) {
            return;
        }
        LongCarModel longCarModel = adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("car", longCarModel);
        // The caller reads the result code 1 and the Serializable "car" extra from its activity
        // result.
        getActivity().setResult(1, intent);
        getActivity().finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_lcee_list_layout;
    }

    @Override
    protected LongCarListPresenter createPresenter() {
        return new LongCarListPresenter();
    }

    @Override
    public SuperAdapter<LongCarModel> getAdapter(List<LongCarModel> datas) {
        return new LongCarAdapter(getViewContext(), datas, R.layout.recycler_item_car_choosing_layout);
    }

    @Override
    public int getEmptyImage() {
        return 0;
    }

    @Override
    public String getEmptyMessage() {
        return "该网点暂无可租车辆";
    }

    @Override
    public void showCount(int pageCount) {
        // The page count reported by the presenter caps how many pages the list base class may
        // load.
        setMaxPage(pageCount);
    }
}
