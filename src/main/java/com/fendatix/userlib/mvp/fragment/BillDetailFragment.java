/*
 * Shows the user's billing records as a paged list, with the load, empty, error and paging
 * behaviour coming from RxLceeListFragment. On the first data pass, initData calls firstLoad,
 * which calls loadData(false). loadData hands BillingDetailPresenter a request built from the
 * inherited currentPage counter and a page size of 10. The presenter reports the page limit back
 * through showErrorCode, which feeds setMaxPage.
 */
package com.fendatix.userlib.mvp.fragment;

import android.os.Bundle;

import com.fendatix.base.fragment.RxLceeListFragment;
import com.fendatix.base.model.BillingDetailModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.common.adapter.SuperAdapter;
import com.fendatix.userlib.R;
import com.fendatix.userlib.adapter.BillingDetailAdapter;
import com.fendatix.userlib.mvp.presenter.BillingDetailPresenter;
import com.fendatix.userlib.mvp.view.BillingDetailView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class BillDetailFragment extends RxLceeListFragment<BillingDetailModel, BillingDetailView, BillingDetailPresenter>
        implements BillingDetailView {

    private BillingDetailAdapter adapter;

    public static BillDetailFragment newInstance() {
        Bundle args = new Bundle();
        BillDetailFragment fragment = new BillDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Serialises the paging values to JSON and lets URLHelper wrap them into the request map. For
     * example, currentPage 2 becomes {"pageNo":2,"pageSize":10}. The page size here has to match
     * whatever the base class expects per page when it decides whether more pages exist.
     */
    private HashMap<String, Object> buildBillingParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNo", currentPage);
        map.put("pageSize", 10);
        return URLHelper.getBillingDetailList(new Gson().toJson(map));
    }

    /**
     * Despite its name, this callback only records the maximum page count, which bounds further
     * load-more requests.
     */
    @Override
    public void showErrorCode(int maxPage) {
        setMaxPage(maxPage);
    }

    @Override
    protected BillingDetailPresenter createPresenter() {
        return new BillingDetailPresenter();
    }

    @Override
    public void firstLoad() {
        loadData(false);
    }

    /**
     * Keeps a reference to the adapter it builds as well as returning it to the base list
     * fragment, which binds each item with the billing row layout.
     */
    @Override
    public SuperAdapter<BillingDetailModel> getAdapter(List<BillingDetailModel> list) {
        adapter = new BillingDetailAdapter(getViewContext(), list, R.layout.recycler_item_billing_layout);
        return adapter;
    }

    @Override
    public int getEmptyImage() {
        return R.mipmap.icon_no_bill;
    }

    @Override
    public String getEmptyMessage() {
        return "目前还没有消费记录";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_lcee_list_layout;
    }

    /**
     * Starts the first load only after the base initData has run, so the presenter and list are in
     * place before the request goes out.
     */
    @Override
    protected void initData() {
        super.initData();
        firstLoad();
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        presenter.loadBillingDetails(pullToRefresh, buildBillingParams());
    }

}
