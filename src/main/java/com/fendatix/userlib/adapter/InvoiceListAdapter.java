/*
 * Binds invoice rows: amount with a yuan sign, invoice title and a status label. The status label
 * comes from a fixed table of codes.
 */
package com.fendatix.userlib.adapter;

import android.content.Context;

import com.fendatix.base.model.InvoiceListModel;
import com.fendatix.base.support.utils.TextUtils;
import com.fendatix.common.adapter.SuperAdapter;
import com.fendatix.common.adapter.internal.SuperViewHolder;
import com.fendatix.userlib.R;

import java.text.MessageFormat;
import java.util.List;

/**
 * InvoiceListAdapter
 */

public class InvoiceListAdapter extends SuperAdapter {

    public InvoiceListAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
    }

    /**
     * Maps status codes to labels: "0" pending review, "1" approved and awaiting invoicing, "2"
     * invoice issued, "3" review rejected, "4" cancelled; any other code shows "--". A null status
     * throws NullPointerException at the switch.
     */
    private static String invoiceStatusText(String status) {
        String tagText;
        switch (status) {
            case "0":
                tagText = "待审核";
                break;
            case "1":
                tagText = "已审核待开票";
                break;
            case "2":
                tagText = "已开发票";
                break;
            case "3":
                tagText = "审核未通过";
                break;
            case "4":
                tagText = "取消";
                break;
            default:
                tagText = "--";
                break;
        }
        return tagText;
    }

    public void bindInvoice(SuperViewHolder holder, int viewType, int layoutPosition, InvoiceListModel model) {
        if (model != null) {
            // The money is passed to MessageFormat as a String, so it appears exactly as TextUtils
            // returns it, with no number formatting or grouping applied.
            holder.setText(R.id.id_txt_invoice_list_item_money, MessageFormat.format("¥{0}", TextUtils.getText(model.money)));
            holder.setText(R.id.id_txt_invoice_list_item_name, TextUtils.getText(model.title));
            // The mapped label never comes back null, so TextUtils here only passes the label
            // through.
            holder.setText(R.id.id_txt_invoice_list_item_status, TextUtils.getText(invoiceStatusText(model.status)));
        }
    }

    @Override
    public void onBind(Object holder, int viewType, int layoutPosition, Object model) {
        bindInvoice((SuperViewHolder) holder, viewType, layoutPosition, (InvoiceListModel) model);
    }
}
