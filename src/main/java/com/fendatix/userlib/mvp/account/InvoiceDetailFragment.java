/*
 * Displays one invoice record, passed in as a serialized InvoiceListModel argument, by filling six
 * read-only text views with labelled values. No presenter is created. initData reads the model
 * from the arguments and writes each field through MessageFormat, turning the status code into a
 * label with getStatusText.
 */
package com.fendatix.userlib.mvp.account;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.model.InvoiceListModel;
import com.fendatix.base.support.utils.DoubleUtils;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.userlib.R;

import java.text.MessageFormat;

public class InvoiceDetailFragment extends DkBaseFragment{

    private AppCompatTextView moneyText;
    private AppCompatTextView titleNameText;
    private AppCompatTextView addressText;
    private AppCompatTextView personNameText;
    private AppCompatTextView phoneText;
    private AppCompatTextView statusText;
    private InvoiceListModel invoice;

    public static InvoiceDetailFragment newInstance(InvoiceListModel model) {
        Bundle args = new Bundle();
        args.putSerializable("model", model);
        InvoiceDetailFragment fragment = new InvoiceDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Maps the status codes "0" through "4" to their display labels. Any other string keeps the
     * "--" default.
     */
    private  static String getStatusText(String status){
        String statusText="--";
        switch (status){
            case "0":
                statusText="待审核";
                break;
            case "1":
                statusText="已审核待开票";
                break;
            case "2":
                statusText="已开发票";
                break;
            case "3":
                statusText="审核未通过";
                break;
            case "4":
                statusText="取消";
                break;
        }
        return statusText;
    }

    private void initViews(View view) {
        moneyText=(AppCompatTextView)view.findViewById(R.id.id_edit_invoice_money);
        titleNameText=(AppCompatTextView)view.findViewById(R.id.id_edit_invoice_titleName);
        addressText=(AppCompatTextView)view.findViewById(R.id.id_edit_invoice_address);
        personNameText=(AppCompatTextView)view.findViewById(R.id.id_edit_invoice_personName);
        phoneText=(AppCompatTextView)view.findViewById(R.id.id_edit_invoice_phoneNum);
        statusText=(AppCompatTextView)view.findViewById(R.id.id_edit_invoice_status);
    }

    @Override
    protected RxBasePresenter createPresenter() {
        // Returns null because nothing here loads data; all content comes from the arguments.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invoice_detail_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View view) {
        super.init(savedInstanceState, view);
        initViews(view);
    }

    @Override
    protected void initData() {
        super.initData();

        // When the argument is missing, every view keeps its layout text.
        invoice = (InvoiceListModel) getArguments().getSerializable("model");
        if (invoice != null) {
            addressText.setText(MessageFormat.format("快递地址：{0}",invoice.address));
            // The amount is parsed with Double.valueOf and passed through DoubleUtils.formatTwo.
            // MessageFormat then applies the locale number format, so amounts of 1000 or more can
            // gain grouping separators.
            moneyText.setText(MessageFormat.format("开票金额：{0}",DoubleUtils.formatTwo(Double.valueOf(invoice.money))));
            personNameText.setText(MessageFormat.format("联系人：{0}",invoice.person));
            titleNameText.setText(MessageFormat.format("开票名称：{0}",invoice.title));
            phoneText.setText(MessageFormat.format("联系电话：{0}",invoice.phone));
            // An unknown status code displays as "--" after the label.
            statusText.setText(MessageFormat.format("开票状态：{0}",getStatusText(invoice.status)));
        }

    }
}
