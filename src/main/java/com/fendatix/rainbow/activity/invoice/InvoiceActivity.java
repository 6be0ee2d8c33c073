/*
 * Displays one past invoice read-only. newIntent packs an InvoiceListModel under the "model" key.
 * init sets up the toolbar, reads that model back and calls bindViews, which fills each labelled
 * text view from the model's fields. Without a model, the views keep whatever text the layout
 * gives them.
 */
package com.fendatix.rainbow.activity.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import com.fendatix.base.model.InvoiceListModel;
import com.fendatix.base.support.utils.DoubleUtils;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.common.base.RxBaseActivity;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.app.StatusHelper;

import java.text.MessageFormat;

/**
 * 往期发票详情页
 *
 */

public class InvoiceActivity extends RxBaseActivity {
    /**
     * The key "model" must match the one init reads with getSerializableExtra.
     */
    public static Intent newIntent(InvoiceListModel model) {
        Intent intent = new Intent(App.getCoreApplication(), InvoiceActivity.class);
        intent.putExtra("model", model);
        return intent;
    }

    private InvoiceListModel invoice;
    private TextView moneyView;
    private TextView titleView;
    private TextView addressView;
    private TextView personView;
    private TextView phoneView;
    private TextView statusView;

    private void bindViews() {
        moneyView = (TextView) findViewById(R.id.id_edit_invoice_money);
        titleView = (TextView) findViewById(R.id.id_edit_invoice_titleName);
        addressView = (TextView) findViewById(R.id.id_edit_invoice_address);
        personView = (TextView) findViewById(R.id.id_edit_invoice_personName);
        phoneView = (TextView) findViewById(R.id.id_edit_invoice_phoneNum);
        statusView = (TextView)findViewById(R.id.id_edit_invoice_status);
        // Guards against the intent arriving without the model extra; the lookups above still run,
        // so the fields are bound either way.
        if (invoice != null) {
            addressView.setText(MessageFormat.format("快递地址：{0}",invoice.address));
            // invoice.money is a string parsed with Double.valueOf before formatting, so it must
            // hold a number. A value that does not parse throws NumberFormatException and stops
            // the screen setup.
            moneyView.setText(MessageFormat.format("开票金额：{0}", DoubleUtils.formatMoney(Double.valueOf(invoice.money))));
            personView.setText(MessageFormat.format("联系人：{0}",invoice.person));
            titleView.setText(MessageFormat.format("开票名称：{0}",invoice.title));
            phoneView.setText(MessageFormat.format("联系电话：{0}",invoice.phone));
            // The status code is turned into display text by StatusHelper rather than shown raw.
            statusView.setText(MessageFormat.format("开票状态：{0}", StatusHelper.getInvoiceStatusText(invoice.status)));
        }
    }


    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        AppCompatImageView imageView = (AppCompatImageView) findViewById(R.id.id_toolbar_left);
        imageView.setBackgroundResource(R.drawable.selector_nav_icon_back);
        imageView.setOnClickListener(this::onBackClick);
        AppCompatTextView textView = (AppCompatTextView) findViewById(R.id.id_toolbar_title);
        textView.setText("发票详情");
        textView.setTextColor(getResources().getColor(R.color.black_bar_title));
        // Must run before bindViews, which reads invoice to decide whether to fill the fields.
        invoice = (InvoiceListModel) getIntent().getSerializableExtra("model");
        bindViews();
    }
}
