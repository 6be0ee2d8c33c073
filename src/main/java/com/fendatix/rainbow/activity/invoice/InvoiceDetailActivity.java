/*
 * Collects and submits an invoice request. The caller supplies the maximum invoiceable amount and
 * the invoice type as string extras. bindViews reads them, shows the maximum in the amount hint,
 * and enables the submit button only while the phone field has text. submit checks the inputs in a
 * fixed order and stops at the first failure with a toast; otherwise it sends the JSON-encoded
 * fields through InvoiceDetailPresenter. The result returns in onInvoiceUploaded, which on success
 * posts a refresh command and closes the screen.
 */
package com.fendatix.rainbow.activity.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.fendatix.base.activity.DkBaseActivity;
import com.fendatix.base.model.CommonDataModel;
import com.fendatix.base.model.InvoiceModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.DoubleUtils;
import com.fendatix.base.support.utils.T;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.common.support.EventBusHelper;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.presenter.invoicedetail.InvoiceDetailPresenter;
import com.fendatix.rainbow.view.invoicedetail.InvoiceDetailView;
import com.google.gson.Gson;

import java.text.MessageFormat;
import java.util.HashMap;

public class InvoiceDetailActivity extends DkBaseActivity implements InvoiceDetailView {
    /**
     * money must be a string Double.valueOf can parse, since bindViews and submit both parse it.
     * type must parse with Integer.parseInt when the form is sent.
     */
    public static Intent newIntent(String money,String type) {
        Intent intent = new Intent(App.getCoreApplication(), InvoiceDetailActivity.class);
        intent.putExtra("money",money);
        intent.putExtra("type",type);
        return intent;
    }

    private Toolbar toolbar;
    private AppCompatImageView leftButton;
    private AppCompatTextView titleView;

    private AppCompatEditText moneyInput;
    private AppCompatEditText titleNameInput;
    private AppCompatEditText addressInput;
    private AppCompatEditText personNameInput;
    private AppCompatEditText phoneInput;
    private AppCompatButton submitButton;

    private String maxMoney;
    private String invoiceType;
    /**
     * Encodes the field map as JSON with Gson and lets URLHelper.uploadInvoice wrap it into the
     * map the presenter sends.
     */
    private HashMap<String, Object> buildUploadParams(HashMap<String, Object> params) {
        return URLHelper.uploadInvoice(new Gson().toJson(params));
    }
    private void onSubmitClick(View v) {
        submit();
    }

    /**
     * True whenever Double.valueOf accepts s, which includes "12.50" and also forms such as "1e2"
     * (100.0). "abc" throws NumberFormatException and gives false.
     */
    private static boolean isNumber(String s) {
        try {
            Double.valueOf(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void bindViews() {
        moneyInput = (AppCompatEditText) findViewById(R.id.id_edit_invoice_money);
        titleNameInput = (AppCompatEditText) findViewById(R.id.id_edit_invoice_titleName);
        addressInput = (AppCompatEditText) findViewById(R.id.id_edit_invoice_address);
        personNameInput = (AppCompatEditText) findViewById(R.id.id_edit_invoice_personName);
        phoneInput = (AppCompatEditText) findViewById(R.id.id_edit_invoice_phoneNum);
        submitButton = (AppCompatButton) findViewById(R.id.id_btn_invoice_submit);
        // Starts disabled. The watcher below turns it on once the phone field has at least one
        // character and off again when the field is cleared, so a tap on submit is possible only
        // with a phone number typed.
        submitButton.setEnabled(false);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s!=null&&s.length()>0){
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        AppCompatImageView imageView = (AppCompatImageView) findViewById(R.id.id_toolbar_left);
        imageView.setBackgroundResource(R.drawable.selector_nav_icon_back);
        imageView.setOnClickListener(this::onBackClick);
        AppCompatTextView textView = (AppCompatTextView) findViewById(R.id.id_toolbar_title);
        textView.setText("开发票");
        textView.setTextColor(getResources().getColor(R.color.black_bar_title));
        maxMoney = getIntent().getStringExtra("money");
        invoiceType = getIntent().getStringExtra("type");
        // Double.valueOf throws if the money extra is missing or not numeric, so the caller's
        // amount must be a number string; here it is parsed only to format the hint.
        moneyInput.setHint(MessageFormat.format("输入开发票金额(可开金额¥：{0})", DoubleUtils.formatMoney(Double.valueOf(maxMoney))));
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    final void onBackClick(View view){
        finish();
    }

    private void submit() {
        // A limit of zero or less blocks every submission before any field is read.
        if(Double.valueOf(maxMoney)<=0){
            T.showShort(this,"可开票金额小于等于0");
        } else {
            String money = moneyInput.getText().toString().trim();
            String titleName = titleNameInput.getText().toString().trim();
            String address = addressInput.getText().toString().trim();
            String person = personNameInput.getText().toString().trim();
            String phone = phoneInput.getText().toString().trim();
            // The amount checks run in this order: empty; not a number (both show the same
            // prompt); not above zero; then above the limit.
            if(TextUtils.isEmpty(money)){
                T.showShort(this,"请输入开票金额");
            } else if (!isNumber(money)){
                T.showShort(this,"请输入开票金额");
            } else if (Double.valueOf(money)<=0){
                T.showShort(this, "输入的开票金额必须大于0");
            }
            else if (Double.valueOf(money)>Double.valueOf(maxMoney)){
                T.showShort(this, "开票金额不能大于可开票金额");
                moneyInput.setText(""+maxMoney);
            } else if(TextUtils.isEmpty(titleName)){
                T.showShort(this, "请输入开票名称（个人/公司）");
            } else if (TextUtils.isEmpty(address)){
                T.showShort(this,"请输入快递地址");
            } else if (TextUtils.isEmpty(person)){
                T.showShort(this, "请输入联系人");
            } else if (TextUtils.isEmpty(phone)){
                T.showShort(this, "请输入联系电话");
            } else if (phone.length()!=11&&phone.length()!=8){
                T.showShort(this, "请输入合法的联系电话");
            } else {
                // type is sent as an int and money as a double rather than the raw strings.
                // Integer.parseInt throws here if the type extra is missing or not an integer.
                HashMap<String, Object> params = new HashMap<>();
                params.put("title", titleName);
                params.put("type", Integer.parseInt(invoiceType));
                params.put("money", Double.valueOf(money));
                params.put("address", address);
                params.put("phone", phone);
                params.put("name",person);
                ((InvoiceDetailPresenter) presenter).uploadInvoice(buildUploadParams(params));
            }
        }
    }

    protected InvoiceDetailPresenter newPresenter() {
        return new InvoiceDetailPresenter();
    }

    @Override
    public void onInvoiceUploaded(CommonDataModel<InvoiceModel> dataModel) {
        // A null result does nothing. A result flagged unsuccessful shows the server's message and
        // keeps the form open for another try.
        if(dataModel!=null&&!dataModel.success){
            T.showShort(this, dataModel.message);
        } else if (dataModel!=null){
            T.showShort(this, "申请成功");
            // Posts REFRESH_COMMAND through EventBusHelper before finishing, for any subscriber
            // waiting on new invoice data.
            EventBusHelper.post("REFRESH_COMMAND");
            finish();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        bindViews();
    }
}
