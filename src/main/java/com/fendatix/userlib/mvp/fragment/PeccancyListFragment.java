/*
 * Lists the user's traffic violations ten per page and opens the detail screen for a tapped row.
 * loadData builds a request from the base list's current page and from getStatus, and the
 * presenter's answer comes back through setData. setData keeps only the rows that accepts admits
 * before handing them to the base list, and showErrorCode passes the page count to setMaxPage. A
 * subclass changes which violations a screen shows by overriding getStatus alone, since the
 * request, the row filter and the empty message all read it.
 */
package com.fendatix.userlib.mvp.fragment;

import android.os.Bundle;
import android.view.View;

import com.fendatix.base.constant.UserConstant;
import com.fendatix.base.fragment.RxLceeListFragment;
import com.fendatix.base.model.PeccancyModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.common.adapter.SuperAdapter;
import com.fendatix.common.utils.android.ViewClickUtils;
import com.fendatix.userlib.R;
import com.fendatix.userlib.adapter.PeccancyAdapter;
import com.fendatix.userlib.mvp.UserTitleContentActivity;
import com.fendatix.userlib.mvp.presenter.PeccancyPresenter;
import com.fendatix.userlib.mvp.view.PeccancyView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 违章 "未处理" 页：用户未完结（status 不为 2）的违章，分页加载，点一行打开违章详情（17）。
 * {@link PeccancyRecordFragment} 是 "已处理" 页。
 */
public class PeccancyListFragment extends RxLceeListFragment<PeccancyModel, PeccancyView, PeccancyPresenter>
        implements PeccancyView {

    /**
     * 未处理：请求里的 status，表示 status 不为 2 的违章
     */
    public static final int STATUS_UNHANDLED = 0;
    /**
     * 已处理：status 2（已完结）
     */
    public static final int STATUS_HANDLED = 2;

    /**
     * The arguments bundle stays empty because the screen takes no input.
     */
    public static PeccancyListFragment newInstance() {
        Bundle args = new Bundle();
        PeccancyListFragment fragment = new PeccancyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 本页列出的状态
     */
    protected int getStatus() {
        return STATUS_UNHANDLED;
    }

    /**
     * 一条违章是否属于本页：已处理页只要 status 2，未处理页要其余的
     */
    protected boolean accepts(PeccancyModel model) {
        // Compares whether the row is handled with whether this screen lists handled rows, so
        // every status other than 2 counts as unhandled. Example: here getStatus is 0, so a row
        // with status 1 gives false == false and is kept, while a row with status 2 gives true ==
        // false and is dropped. Null rows are always dropped.
        return model != null && (model.status == STATUS_HANDLED) == (getStatus() == STATUS_HANDLED);
    }

    /**
     * currentPage comes from the base list fragment, so the same builder serves both the first
     * load and later pages. The map is serialized to JSON and passed to URLHelper, which returns
     * the request parameters.
     */
    private HashMap<String, Object> buildPeccancyParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNo", currentPage);
        map.put("pageSize", 10);
        map.put("status", getStatus());
        return URLHelper.getPeccancyList(new Gson().toJson(map));
    }

    @Override
    public void showErrorCode(int maxPage) {
        setMaxPage(maxPage);
    }

    @Override
    protected PeccancyPresenter createPresenter() {
        return new PeccancyPresenter();
    }

    @Override
    public SuperAdapter<PeccancyModel> getAdapter(List<PeccancyModel> list) {
        return new PeccancyAdapter(getViewContext(), list, R.layout.recycler_item_peccancy_layout);
    }

    @Override
    public void setData(List<PeccancyModel> data) {
        // A null list is passed on as null, so the base class handles it the same way it would
        // without this filter. A non-null list is copied through accepts into a new list, and the
        // presenter's list is left as it was.
        List<PeccancyModel> rows = null;
        if (data != null) {
            rows = new ArrayList<>();
            for (PeccancyModel model : data) {
                if (accepts(model)) {
                    rows.add(model);
                }
            }
        }
        super.setData(rows);
    }

    @Override
    public int getEmptyImage() {
        return R.mipmap.icon_no_peccancy;
    }

    @Override
    public String getEmptyMessage() {
        return getStatus() == STATUS_HANDLED ? "暂无已处理的违章" : "暂无未处理的违章";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_lcee_list_layout;
    }

    @Override
    protected void initData() {
        super.initData();
        // The first page load starts only after the base class has finished its own setup.
        firstLoad();
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        presenter.loadPeccancyList(pullToRefresh, buildPeccancyParams());
    }

    @Override
    public void onItemClick(View view, int viewType, int position) {
        // A repeated quick tap is ignored so that the detail screen does not open twice.
        if (ViewClickUtils.isFastClick(view)) {
            return;
        }
        super.onItemClick(view, viewType, position);
        // If getItem returns null, no detail screen is opened.
        PeccancyModel model = adapter.getItem(position);
        if (model != null) {
            startActivity(UserTitleContentActivity.createIntentWithPeccancy(UserConstant.PECCANCY_DETAIL, model));
        }
    }
}
