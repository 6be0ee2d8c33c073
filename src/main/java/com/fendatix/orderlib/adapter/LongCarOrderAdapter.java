/*
 * Binds long-rental order rows with the same grouping, detail and status rules as the short-rental
 * car order list, but through OrderStatusHelper's long-order variants. A header appears only on
 * the first unfinished and the first finished row. Text fallbacks come from the base
 * TextUtils.getText. A card click opens OrderContentActivity in mode 2 for unfinished orders and
 * mode 6 for finished ones, using the context inherited from SuperAdapter.
 */
package com.fendatix.orderlib.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;

import com.fendatix.base.model.LongCarOrderModel;
import com.fendatix.base.support.helper.OrderStatusHelper;
import com.fendatix.base.support.utils.TextUtils;
import com.fendatix.common.adapter.SuperAdapter;
import com.fendatix.common.adapter.internal.SuperViewHolder;
import com.fendatix.common.utils.android.ViewClickUtils;
import com.fendatix.common.utils.java.DateTimeUtils;
import com.fendatix.orderlib.R;
import com.fendatix.orderlib.mvp.OrderContentActivity;

import java.util.List;

public class LongCarOrderAdapter extends SuperAdapter {

    public LongCarOrderAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
    }

    public void bindLongOrder(SuperViewHolder holder, int position, int viewType, LongCarOrderModel item) {
        // A null item leaves the holder untouched.
        if (item == null) {
            return;
        }
        String orderStatus = OrderStatusHelper.getStrByOrderStatus(item.status);
        // Payment is mapped through the long-order variant, whose result feeds the PAYMENT_PAID
        // check below.
        String payment = OrderStatusHelper.getLongStrByPayment(item.payment);
        boolean isOrderUnfinished = OrderStatusHelper.isLongOrderUnFinished(item.status, item.payment);
        if (isOrderUnfinished) {
            holder.setText(R.id.id_txt_top_holder, "进行中的订单");
            // The header is visible only when this position equals the first unfinished long order
            // found by scanning the whole list. That makes binding cost grow with list size.
            int indexOfUnfinish = OrderStatusHelper.getFirstIndexOfUnFinishLongOrder(getList());
            holder.setVisibility(R.id.id_txt_top_holder, position == indexOfUnfinish ? View.VISIBLE : View.GONE);
        } else {
            holder.setText(R.id.id_txt_top_holder, "已完成订单");
            int indexOfFinish = OrderStatusHelper.getFirstIndexOfFinishedLongOrder(getList());
            holder.setVisibility(R.id.id_txt_top_holder, position == indexOfFinish ? View.VISIBLE : View.GONE);
        }
        String title = item.car_model + " " + item.car_no;
        // TextUtils here is com.fendatix.base.support.utils.TextUtils, not the Android class, so
        // fallback behaviour comes from that helper.
        holder.setText(R.id.id_txt_title, TextUtils.getText(title));
        // Finished or returned orders show a take-to-return time range; other statuses show the
        // start time.
        if (orderStatus.equals("STATUS_FINISHED") || orderStatus.equals("STATUS_RETURNED_CAR")) {
            holder.setText(R.id.id_txt_detail, TextUtils.getText(DateTimeUtils.getTimeInfo(item.take_time) + "-" + DateTimeUtils.getTimeInfo(item.ret_time)));
        } else {
            holder.setText(R.id.id_txt_detail, TextUtils.getText(DateTimeUtils.getTimeInfo(item.start_time)));
        }
        String status = OrderStatusHelper.getTextByOrderStatus(item.status);
        String paymentStr = OrderStatusHelper.getLongTextByPayment(item.payment);
        // A finished order not marked PAYMENT_PAID shows the long-order payment text instead of
        // the status text.
        if (orderStatus.equals("STATUS_FINISHED")
                && !payment.equals("PAYMENT_PAID")) {
            holder.setText(R.id.id_txt_status, paymentStr);
        } else {
            holder.setText(R.id.id_txt_status, status);
        }
        // The divider is hidden only on the last row and set visible elsewhere, which undoes
        // earlier hiding on recycled rows.
        if (position == getItemCount() - 1) {
            holder.setVisibility(R.id.id_divider_for_order, View.GONE);
        } else {
            holder.setVisibility(R.id.id_divider_for_order, View.VISIBLE);
        }
        CardView cardView = holder.getView(R.id.id_card_view);
        cardView.setOnClickListener(v -> {
            // Rapid repeat taps, as judged by ViewClickUtils, start nothing.
            if (!ViewClickUtils.isFastClick(v)) {
                if (OrderStatusHelper.isLongOrderUnFinished(item.status, item.payment)) {//未完成订单
                    // mContext is not declared in this class, so it comes from SuperAdapter.
                    // Unfinished status is checked again at click time.
                    mContext.startActivity(OrderContentActivity.createLongCarOrderIntent(2, item, null));
                } else {
                    mContext.startActivity(OrderContentActivity.createLongCarOrderIntent(6, item, null));
                }
            }
        });
    }

    @Override
    public void onBind(Object holder, int viewType, int position, Object item) {
        // Unchecked casts; other holder or item types throw ClassCastException.
        bindLongOrder((SuperViewHolder) holder, position, viewType, (LongCarOrderModel) item);
    }
}
