/*
 * Binds coupon rows: title, description, type, the amount with a font size scaled to its length,
 * expiry, the optional minimum-spend rule and a tag for what the coupon can be applied to. Each
 * bind works only from the model and sets every view it touches.
 */
package com.fendatix.userlib.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.View;

import com.fendatix.base.model.CouponModel;
import com.fendatix.base.support.utils.DoubleUtils;
import com.fendatix.base.support.utils.TextUtils;
import com.fendatix.common.adapter.SuperAdapter;
import com.fendatix.common.adapter.internal.SuperViewHolder;
import com.fendatix.userlib.R;

import java.text.MessageFormat;
import java.util.List;

public class CouponAdapter extends SuperAdapter {

    public CouponAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
        mContext = context;
    }

    /**
     * Maps a limit code to its tag: general, rental time only, insurance only, electricity
     * difference only, or not usable for insurance. Any other code, "3" included, gets the
     * unknown-type tag. A null code throws NullPointerException, as switch on a null String does.
     */
    private String limitText(String limitType) {
        String tagText;
        switch (limitType) {
            case "0":
                tagText = "*通用优惠券";
                break;
            case "1":
                tagText = "*限抵扣时长租金";
                break;
            case "2":
                tagText = "*限抵扣保险";
                break;
            case "4":
                tagText = "*限抵扣电量差";
                break;
            case "5":
                tagText = "*不可抵扣保险";
                break;
            default:
                tagText = "*未知类型优惠券";
                break;
        }
        return tagText;
    }

    public void bindCoupon(SuperViewHolder holder, int viewType, int layoutPosition, CouponModel model) {
        if (model != null) {
            // Title, description and type are set only when present; otherwise those views keep
            // whatever text they already had.
            if (model.title != null) holder.setText(R.id.id_txt_coupon_title, TextUtils.getText(model.title));
            if (model.desc != null) holder.setText(R.id.id_txt_coupon_content, TextUtils.getText(model.desc));
            if (model.type != null) holder.setText(R.id.id_txt_coupon_type, TextUtils.getText(model.type));


            AppCompatTextView symbolTextView = (AppCompatTextView) holder.getView(R.id.id_txt_money_symbol);
            AppCompatTextView amountTextView = (AppCompatTextView) holder.getView(R.id.id_txt_coupon_amount);
            // The formatted amount string decides the font size, so its length includes any
            // decimal point.
            String amount = DoubleUtils.getFormatDoubleString(model.amount);
            float symbolSize, amountSize;
            int amountLength = amount.length();
            // Three sizes by length: "50" (2 chars) gives 44sp amount and 25sp symbol, "100.5" (5
            // chars) gives 22sp and 12.5sp, and "1234567" (7 chars) gives 15sp and 12sp.
            if (amountLength <= 3) {
                amountSize = 44;
                symbolSize = 25;
            } else if (amountLength > 3 && amountLength < 7) {
                amountSize = 22;
                symbolSize = 12.5f;
            } else {
                amountSize = 15;
                symbolSize = 12;
            }
            amountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, amountSize);
            amountTextView.setText(amount);
            symbolTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, symbolSize);

            // The end time is inserted as given, followed by "截止" (deadline).
            holder.setText(R.id.id_txt_coupon_endTime, TextUtils.getText(MessageFormat.format("{0}截止", model.end_time)));


            // A positive minimum shows the rule "满X元可用" (usable once spending reaches X).
            if (model.min > 0) {
                double min = DoubleUtils.formatTwo(model.min);
                String minString = min + "";
                // Whole values drop the trailing ".0", e.g. 100.0 shows "100", while 99.5 stays
                // "99.5".
                if (min % 1 == 0) {
                    minString = (int) min + "";
                }
                holder.setVisibility(R.id.id_txt_coupon_rule, View.VISIBLE);
                holder.setText(R.id.id_txt_coupon_rule, "满" + minString + "元可用");
            } else {
                // With no minimum the rule row is removed from the layout rather than left blank.
                holder.setVisibility(R.id.id_txt_coupon_rule, View.GONE);
            }
            holder.setText(R.id.id_txt_coupon_limit, limitText(model.limit));
        }
    }

    @Override
    public void onBind(Object holder, int viewType, int layoutPosition, Object model) {
        bindCoupon((SuperViewHolder) holder, viewType, layoutPosition, (CouponModel) model);
    }
}
