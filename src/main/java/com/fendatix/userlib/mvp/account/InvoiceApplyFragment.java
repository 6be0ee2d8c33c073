/*
 * Collects an invoice request (amount, title, delivery address, contact name and phone), checks it
 * against the available amount passed in as a fragment argument, and sends it through
 * InvoiceSubmitPresenter. newInstance stores the limit and type in a Bundle, and initData reads
 * them back. initData also sets the hint and click listener on views found by bindViews, so it
 * depends on bindViews having run in init. submitApplication stops at the first failed check and
 * shows a toast; only a request that passes every check is serialized and handed to the presenter.
 * showInvoiceResult reports the outcome and, on success, posts refresh events and closes the host
 * activity.
 */
package com.fendatix.userlib.mvp.account;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.model.InvoiceModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.DoubleUtils;
import com.fendatix.common.support.EventBusHelper;
import com.fendatix.common.utils.android.T;
import com.fendatix.userlib.R;
import com.fendatix.userlib.mvp.presenter.InvoiceSubmitPresenter;
import com.fendatix.userlib.mvp.view.InvoiceView;
import com.google.gson.Gson;

import java.text.MessageFormat;
import java.util.HashMap;

/**
 * InvoiceGetting ui
 */
public class InvoiceApplyFragment extends DkBaseFragment<InvoiceView, InvoiceSubmitPresenter>
        implements InvoiceView {

    private AppCompatEditText amountInput;
    private AppCompatEditText titleInput;
    private AppCompatEditText addressInput;
    private AppCompatEditText personInput;
    private AppCompatEditText phoneInput;
    private AppCompatButton submitButton;

    /**
     * Upper limit for the amount, read from the "money" argument; at zero or below,
     * submitApplication refuses to validate anything, and larger input is clamped to it.
     */
    private double maxMoney;
    /**
     * Kept as the raw "type" argument string and converted to an int only when the upload map is
     * built.
     */
    private String invoiceType;

    /**
     * 创建实例
     */
    public static InvoiceApplyFragment newInstance(double maxMoney, String invoiceType) {
        // The keys "money" and "type" must match the ones initData reads.
        Bundle bundle = new Bundle();
        bundle.putDouble("money", maxMoney);
        bundle.putString("type", invoiceType);
        InvoiceApplyFragment fragment = new InvoiceApplyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 处理上传数据
     */
    private HashMap<String, Object> requestUpload(HashMap<String, Object> params) {
        // Gson turns all fields into one JSON string, and URLHelper.uploadInvoice wraps it into
        // the request map the presenter sends.
        return URLHelper.uploadInvoice(new Gson().toJson(params));
    }

    private boolean isNumber(String text) {
        // Any text Double.valueOf accepts counts as a number, including exponent forms such as
        // "1e2" (100.0); only a NumberFormatException gives false.
        try {
            Double.valueOf(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 提交申请
     */
    private void submitApplication() {
        // Checked before any field is read, so when no amount is available no other message can
        // appear.
        if (maxMoney <= 0) {
            T.showShort(getActivity(), "可开票金额小于等于0");
        } else {
            String invoiceMoney = amountInput.getText().toString().trim();
            String invoiceTitle = titleInput.getText().toString().trim();
            String invoiceAddress = addressInput.getText().toString().trim();
            String invoicePerson = personInput.getText().toString().trim();
            String invoicePhone = phoneInput.getText().toString().trim();

            // The checks run in this order and only the first failure shows a toast. Example: with
            // a limit of 50 and input "80", the branch for amounts above maxMoney matches, and the
            // request is not sent.
            if (TextUtils.isEmpty(invoiceMoney)) {
                T.showShort(getActivity(), "请输入开票金额");
            } else if (!isNumber(invoiceMoney)) {
                T.showShort(getActivity(), "请输入合法的开票金额");
            } else if (Double.valueOf(invoiceMoney) <= 0) {
                T.showShort(getActivity(), "输入的开票金额必须大于0");
            } else if (Double.valueOf(invoiceMoney) > maxMoney) {
                T.showShort(getActivity(), "开票金额不能大于可开票金额");
                // Resets the field to the formatted limit, so tapping again submits the maximum
                // allowed amount.
                amountInput.setText(DoubleUtils.getFormatDoubleString(maxMoney));
            } else if (TextUtils.isEmpty(invoiceTitle)) {
                T.showShort(getActivity(), "请输入开票名称（个人/公司）");
            } else if (TextUtils.isEmpty(invoiceAddress)) {
                T.showShort(getActivity(), "请输入快递地址");
            } else if (TextUtils.isEmpty(invoicePerson)) {
                T.showShort(getActivity(), "请输入联系人");
            } else if (TextUtils.isEmpty(invoicePhone)) {
                T.showShort(getActivity(), "请输入联系电话");
            } else if (invoicePhone.length() == 11 || invoicePhone.length() == 8) {
                HashMap<String, Object> uploadParams = new HashMap<>();
                uploadParams.put("title", invoiceTitle);
                // Integer.parseInt throws NumberFormatException if the type argument is not an
                // integer string.
                uploadParams.put("type", Integer.parseInt(invoiceType));
                uploadParams.put("money", Double.valueOf(invoiceMoney));
                uploadParams.put("address", invoiceAddress);
                uploadParams.put("phone", invoicePhone);
                uploadParams.put("name", invoicePerson);
                presenter.submitInvoice(requestUpload(uploadParams));
            } else {
                T.showShort(getActivity(), "请输入合法的联系电话");
            }
        }
    }

    /**
     * 绑定控件
     */
    private void bindViews(View view) {
        amountInput = (AppCompatEditText) view.findViewById(R.id.id_edit_invoice_money);
        titleInput = (AppCompatEditText) view.findViewById(R.id.id_edit_invoice_titleName);
        addressInput = (AppCompatEditText) view.findViewById(R.id.id_edit_invoice_address);
        personInput = (AppCompatEditText) view.findViewById(R.id.id_edit_invoice_personName);
        phoneInput = (AppCompatEditText) view.findViewById(R.id.id_edit_invoice_phoneNum);
        submitButton = (AppCompatButton) view.findViewById(R.id.id_btn_invoice_submit);

        // Submit starts disabled and only the phone watcher enables it, so the form cannot be sent
        // until the phone field has text.
        submitButton.setEnabled(false);
        //监听联系电话框
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the phone field's length matters here: typing any character enables submit
                // and clearing the field disables it. All other fields are checked on click.
                if (s != null && s.length() > 0) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected InvoiceSubmitPresenter createPresenter() {
        return new InvoiceSubmitPresenter();
    }

    /**
     * 提交结果
     */
    @Override
    public void showInvoiceResult(CommonDataModel<InvoiceModel> data) {
        // On failure the message from the server response is shown as it is.
        if (!data.success) {
            T.showShort(getActivity(), data.message);
        } else {
            T.showShort(getActivity(), "申请成功");
            // The first event is the action InvoiceListFragment's subscriber reloads on;
            // "REFRESH_COMMAND" is a separate string for other subscribers.
            EventBusHelper.post(InvoiceListFragment.REFRESH_INVOICE_LIST_ACTION);
            EventBusHelper.post("REFRESH_COMMAND");
            getActivity().finish();
            hideSoftKey(amountInput);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invoice_getting_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View rootView) {
        super.init(savedInstanceState, rootView);
        bindViews(rootView);
    }

    @Override
    protected void initData() {
        super.initData();
        // Bundle.getDouble returns 0.0 for a missing key, which submitApplication treats as no
        // available amount.
        maxMoney = getArguments().getDouble("money");
        invoiceType = getArguments().getString("type");
        // The limit is rounded by DoubleUtils.formatTwo and parsed back to a Double, so
        // MessageFormat formats it as a number.
        amountInput.setHint(MessageFormat.format("输入开发票金额(可开金额\u00a5：{0})",
                Double.valueOf(DoubleUtils.formatTwo(maxMoney))));
        // The listener is attached only after maxMoney and invoiceType are read, so
        // submitApplication never sees them unset.
        submitButton.setOnClickListener(v -> submitApplication());
    }
}
