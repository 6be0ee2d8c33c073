/*
 * Binds account transaction rows into list items: time, type and a signed, colored amount. The
 * sign comes from the raw amount string, while the displayed number is its absolute value
 * formatted to two decimals.
 */
package com.fendatix.userlib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;

import com.fendatix.base.model.BillingDetailModel;
import com.fendatix.base.support.utils.TextUtils;
import com.fendatix.common.adapter.SuperAdapter;
import com.fendatix.common.adapter.internal.SuperViewHolder;
import com.fendatix.userlib.R;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.List;

/**
 * Account Detail adapter
 */


public class BillingDetailAdapter extends SuperAdapter {

    public BillingDetailAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
        mContext = context;
    }

    /**
     * Parses the amount, drops its sign and keeps two decimals with at least one integer digit,
     * e.g. "-12.5" gives "12.50" and ".3" gives "0.30". A null or non-numeric string throws.
     */
    private String formatAmount(String amount) {
        DecimalFormat format = new DecimalFormat("########0.00");
        return format.format(Math.abs(Double.parseDouble(amount)));
    }

    public void bindBillingDetail(SuperViewHolder holder, int viewType, int layoutPosition, BillingDetailModel model) {
        if (model != null) {
            holder.setText(R.id.id_txt_billing_detail_time, TextUtils.getText(model.add_time));
            holder.setText(R.id.id_txt_billing_detail_type, TextUtils.getText(model.type));
            // A leading minus marks an expense, shown in red. Since formatAmount strips the sign,
            // it is added back in the "¥ -" prefix.
            if (model.amout.startsWith("-")) {
                ((AppCompatTextView) holder.getView(R.id.id_txt_billing_detail_money)).setTextColor(Color.parseColor("#ED6D59"));
                holder.setText(R.id.id_txt_billing_detail_money, TextUtils.getText(MessageFormat.format("¥ -{0}", formatAmount(model.amout))));
            } else {
                // Positive entries whose type contains "消费" (consumption) are labelled "(返还)"
                // (refund), overwriting the type text set above.
                if (model.type.contains("消费") && !model.amout.startsWith("-")) {
                    holder.setText(R.id.id_txt_billing_detail_type, TextUtils.getText(model.type) + "(返还)");
                }
                ((AppCompatTextView) holder.getView(R.id.id_txt_billing_detail_money)).setTextColor(Color.parseColor("#38C759"));
                // Non-negative amounts, zero included, are shown in green with a "¥ +" prefix.
                holder.setText(R.id.id_txt_billing_detail_money, TextUtils.getText(MessageFormat.format("¥ +{0}", formatAmount(model.amout))));
            }
        }
    }

    @Override
    public void onBind(Object holder, int viewType, int layoutPosition, Object model) {
        bindBillingDetail((SuperViewHolder) holder, viewType, layoutPosition, (BillingDetailModel) model);
    }
}
