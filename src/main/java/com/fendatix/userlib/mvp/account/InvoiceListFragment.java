/*
 * Shows a paged list of the user's invoices and an apply button enabled by the user's available
 * invoice amount. The presenter loads list pages from currentPage in the base list fragment, and
 * separately loads user info whose invioceMoney sets invoiceMoney and the button state. initData
 * triggers the first page, onResume reloads both, and an EventBus subscriber reloads the list when
 * the apply screen posts REFRESH_INVOICE_LIST_ACTION. Tapping apply opens the apply screen with
 * the cached amount and type; tapping a row opens that invoice's detail.
 */
package com.fendatix.userlib.mvp.account;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import com.fendatix.base.R;
import com.fendatix.base.constant.UserConstant;
import com.fendatix.base.fragment.RxLceeListFragment;
import com.fendatix.base.model.InvoiceListModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.common.adapter.SuperAdapter;
import com.fendatix.common.utils.android.T;
import com.fendatix.common.utils.android.ViewClickUtils;
import com.fendatix.userlib.adapter.InvoiceListAdapter;
import com.fendatix.userlib.mvp.UserTitleContentActivity;
import com.fendatix.userlib.mvp.presenter.InvoicePresenter;
import com.fendatix.userlib.mvp.view.InvoiceListView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * InvoiceGetting List ui
 */
public class InvoiceListFragment extends RxLceeListFragment<InvoiceListModel, InvoiceListView, InvoicePresenter> implements View.OnClickListener, InvoiceListView {

    /**
     * Posted by InvoiceApplyFragment after a successful application; the subscriber below matches
     * it with equals.
     */
    public static final String REFRESH_INVOICE_LIST_ACTION = "REFRESH_INVOICE_LIST";
    /**
     * Read from the "type" argument and passed unchanged to the apply screen.
     */
    private String type;
    /**
     * Last available amount from user info. It stays 0 until showUserList receives a non-null
     * model, so onClick refuses until then.
     */
    private double invoiceMoney;

    private AppCompatButton applyButton;

    private InvoiceListAdapter adapter;

    /**
     * 创建实例
     *
     * @param type 传入的参数
     * @return InvoiceListFragment实例
     */
    public static InvoiceListFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        InvoiceListFragment fragment = new InvoiceListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private HashMap<String, Object> buildUserInfoRequest() {
        HashMap<String, Object> params = new HashMap<>();
        // Gson serializes the empty map as "{}", so the user-info request carries no fields.
        return URLHelper.getUserInfo(new Gson().toJson(params));
    }

    /**
     * 处理分页加载参数
     */
    private HashMap<String, Object> buildInvoiceListRequest() {
        HashMap<String, Object> params = new HashMap<>();
        // currentPage is kept by the base list fragment; the page size is fixed at 10.
        params.put("pageNo", currentPage);
        params.put("pageSize", 10);
        return URLHelper.getInvoiceList(new Gson().toJson(params));
    }

    private void enableApply() {
        // The button text changes together with its enabled state, so a disabled button explains
        // why.
        applyButton.setEnabled(true);
        applyButton.setText("申请开发票");
    }

    private void disableApply() {
        applyButton.setEnabled(false);
        applyButton.setText("无可开票金额");
    }

    @Override
    protected InvoicePresenter createPresenter() {
        return new InvoicePresenter();
    }

    @Override
    public void showErrorCode(int errorCode) {
        // The presenter's error code is passed straight to setMaxPage.
        setMaxPage(errorCode);
    }

    /**
     * 用户信息当中的可开票金额
     */
    @Override
    public void showUserList(CommonListDataModel<UserModel, UserCompanyModel> data) {
        UserModel model = data.data;
        // A null model leaves the previous amount and button state as they were.
        if (model != null) {
            invoiceMoney = model.invioceMoney;
            // An amount of zero or below disables the button.
            if (model.invioceMoney > 0) {
                enableApply();
            } else {
                disableApply();
            }
        }

    }


    @Override
    public void firstLoad() {
        loadData(false);
    }

    /**
     * 获得adapter
     */
    @Override
    public SuperAdapter<InvoiceListModel> getAdapter(List<InvoiceListModel> datas) {
        // Kept in a field so onItemClick can look up the tapped item by position.
        adapter = new InvoiceListAdapter(getViewContext(), datas, com.fendatix.userlib.R.layout.recycler_item_invoice_layout);
        return adapter;
    }

    @Override
    public int getEmptyImage() {
        return com.fendatix.userlib.R.drawable.icon_no_coupon;
    }

    @Override
    public String getEmptyMessage() {
        return getString(R.string.invoice_empty_list);
    }

    @Override
    protected int getLayoutId() {
        return com.fendatix.userlib.R.layout.fragment_invoice_list_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View rootView) {
        super.init(savedInstanceState, rootView);
        applyButton = (AppCompatButton) rootView.findViewById(com.fendatix.userlib.R.id.id_btn_submit);
        applyButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Read before firstLoad so the first load and later clicks both have it.
        type = getArguments().getString("type");
        firstLoad();
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Opts this fragment into the base fragment's EventBus binding, which the @Subscribe
        // method below relies on.
        return true;
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        presenter.loadInvoiceList(pullToRefresh, buildInvoiceListRequest());
    }

    /**
     * 申请开发票点击事件
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        // Taps that ViewClickUtils reports as too fast are ignored.
        if (ViewClickUtils.isFastClick(v)) {
            return;
        }
        try {
            // Refuses when no amount is known yet or the user info reported 0 or less.
            if (invoiceMoney <= 0) {
                T.showShort(getActivity(), "暂无可开票金额");
                return;
            }
        } catch (Exception e) {
            T.showShort(getActivity(), "暂无可开票金额");

        }

        // The cached amount and type go to the screen opened for UserConstant.INVOICE_GETTING.
        startActivity(UserTitleContentActivity.createIntentWithMoney
                (UserConstant.INVOICE_GETTING, invoiceMoney, type));

    }

    /**
     * 单个条目点击事件
     */
    @Override
    public void onItemClick(View v, int viewType, int position) {
        super.onItemClick(v, viewType, position);
        // Guarded by the null check, so a position with no item opens nothing.
        InvoiceListModel invoiceListModel = (InvoiceListModel) adapter.getItem(position);
        if (invoiceListModel != null) {
            startActivity(UserTitleContentActivity.createIntentWithInvoice
                    (UserConstant.INVOICE_DETAIL, invoiceListModel));
        }

    }

    /**
     * 恢复时重新刷新发票列表和用户信息里的可开票金额
     */
    @Override
    public void onResume() {
        super.onResume();
        // Both calls run on every resume, so the list and the available amount reflect an
        // application made on the screen just closed.
        presenter.loadInvoiceList(true, buildInvoiceListRequest());
        presenter.loadUserInfo(buildUserInfoRequest());
    }

    /**
     * 接收申请开发票发送过来的指令
     *
     * @param command 发送指令的action
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedOrderStateChangedCommand(String command) {
        // Any other string, such as "REFRESH_COMMAND", is ignored here.
        if (command != null) {
            if (command.equals(REFRESH_INVOICE_LIST_ACTION)) {
                presenter.loadInvoiceList(false, buildInvoiceListRequest());
            }
        }
    }
}
