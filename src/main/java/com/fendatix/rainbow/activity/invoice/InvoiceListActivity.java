/*
 * Lists the user's invoices page by page and gates the apply button on the user's invoiceable
 * amount. init wires the toolbar and submit button, keeps the type extra, and calls firstLoad.
 * firstLoad asks InvoiceListPresenter for the list with pageNo taken from currentPage and pageSize
 * 10. onResume fetches user info, and onUserInfoLoaded stores the amount and enables or disables
 * the button. A button tap forwards the stored amount and type to InvoiceDetailActivity, and
 * tapping a row opens InvoiceActivity for that invoice.
 */
package com.fendatix.rainbow.activity.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.fendatix.base.activity.RxLceeListActivity;
import com.fendatix.base.model.CommonListDataModel;
import com.fendatix.base.model.InvoiceListModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.T;
import com.fendatix.common.adapter.SuperAdapter;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.adapter.InvoiceListAdapter;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.presenter.invoicelist.InvoiceListPresenter;
import com.fendatix.rainbow.view.invoicelist.InvoiceListView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

/**
 * 发票
 *
 */
public class InvoiceListActivity extends RxLceeListActivity implements View.OnClickListener, InvoiceListView {

    public static Intent newIntent() {
        return new Intent(App.getCoreApplication(), InvoiceListActivity.class);
    }

    /**
     * Carries the invoice type on to InvoiceDetailActivity, whose submit parses it with
     * Integer.parseInt; the no-argument overload leaves invoiceType null.
     */
    public static Intent newIntent(String type) {
        Intent intent = new Intent(App.getCoreApplication(), InvoiceListActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    private InvoiceListAdapter adapter;
    private AppCompatButton submitButton;
    private String invoiceType;


    /**
     * Stays null until onUserInfoLoaded sets it, so a tap before user info arrives shows the
     * no-amount toast.
     */
    private String invoiceMoney = null;

    private void onBackClick(View view) {
        finish();
    }

    /**
     * 构造获取用户信息参数
     */
    private HashMap<String, Object> buildUserInfoParams() {
        HashMap<String, Object> params = new HashMap<>();
        return URLHelper.getUserInfo(new Gson().toJson(params));
    }

    /**
     * 构造发票列表请求参数
     */
    private HashMap<String, Object> buildInvoiceListParams() {
        // pageNo comes from the inherited currentPage, so which page is requested depends on where
        // the base class has moved it.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", currentPage);
        params.put("pageSize", 10);
        return URLHelper.getInvoiceList(new Gson().toJson(params));
    }

    private void enableApply() {
        submitButton.setEnabled(true);
        submitButton.setText("申请开发票");
    }

    private void disableApply() {
        submitButton.setEnabled(false);
        submitButton.setText("无可开票金额");
    }

    @Override
    public void onMaxPageLoaded(int maxPage) {
        setMaxPage(maxPage);
    }

    @Override
    public void onUserInfoLoaded(CommonListDataModel<UserModel, UserCompanyModel> dataModel) {
        // The presenter must pass a non-null dataModel, since its data field is read directly.
        // Null data or an empty invioceMoney disables the button.
        UserModel model = dataModel.data;
        if (model != null && !TextUtils.isEmpty(model.invioceMoney)) {
            invoiceMoney = model.invioceMoney;
            // For example, "12.50" enables the button, while "0" or "-1" disables it. A string
            // Double.valueOf cannot parse throws NumberFormatException here.
            if (Double.valueOf(model.invioceMoney) > 0) {
                enableApply();
            } else {
                disableApply();
            }
        } else {
            disableApply();
        }
    }

    protected InvoiceListPresenter newPresenter() {
        return new InvoiceListPresenter();
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Loads the first page by calling loadData with loadMore false.
     */
    @Override
    public void firstLoad() {
        loadData(false);
    }

    @Override
    public SuperAdapter getAdapter(List models) {
        // Kept in a field so onItemClick can fetch the tapped model by position.
        adapter = new InvoiceListAdapter(getViewContext(), models, R.layout.recycler_item_invoice_layout);
        return adapter;
    }

    @Override
    public int getEmptyImage() {
        return R.mipmap.icon_no_coupon;
    }

    @Override
    public String getEmptyMessage() {
        return getString(R.string.invoice_empty_list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ((AppCompatImageView) findViewById(R.id.id_toolbar_left)).setOnClickListener(this::onBackClick);
        ((AppCompatTextView) findViewById(R.id.id_toolbar_title)).setText("发票管理");
        invoiceType = getIntent().getStringExtra("type");
        submitButton = (AppCompatButton) findViewById(R.id.id_btn_submit);
        submitButton.setOnClickListener(this);
        firstLoad();
    }

    /**
     * Both firstLoad and paging go through here; the presenter receives loadMore together with
     * params built from currentPage.
     */
    @Override
    public void loadData(boolean loadMore) {
        ((InvoiceListPresenter) presenter).loadInvoiceList(loadMore, buildInvoiceListParams());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_submit:
                try {
                    // The try/catch treats an invoiceMoney string that Double.valueOf rejects like
                    // a zero amount. The break inside either branch leaves the switch without
                    // opening the form.
                    if (TextUtils.isEmpty(invoiceMoney) || Double.valueOf(invoiceMoney) <= 0) {
                        T.showShort(this, "暂无可开票金额");
                        break;
                    }
                } catch (Exception e) {
                    T.showShort(this, "暂无可开票金额");
                    break;
                }
                startActivity(InvoiceDetailActivity.newIntent(invoiceMoney, invoiceType));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View convertView, int type, int position) {
        super.onItemClick(convertView, type, position);
        // Reads the model at the clicked position from the adapter built in getAdapter; a null
        // model opens nothing.
        InvoiceListModel model = (InvoiceListModel) adapter.getItem(position);
        if (model != null) {
            startActivity(InvoiceActivity.newIntent(model));
        }
    }

    /**
     * Coming back from another screen reloads the list with loadMore true, using the same
     * currentPage-based params as loadData.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        ((InvoiceListPresenter) presenter).loadInvoiceList(true, buildInvoiceListParams());
    }

    /**
     * Refetches user info on every resume, so the stored amount and the apply button's state are
     * re-evaluated each time the screen returns to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((InvoiceListPresenter) presenter).loadUserInfo(buildUserInfoParams());
    }
}
