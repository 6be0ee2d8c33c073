/*
 * Binds car-rental order rows in a list split into an in-progress group and a finished group. A
 * header is shown only on the first row of each group. OrderStatusHelper's status and payment
 * strings decide the header text, the time shown in the detail line, and whether the status label
 * shows order text or payment text. A card click, filtered by a fast-click check, opens
 * OrderContentActivity with mode 1 for unfinished orders and mode 5 for finished ones.
 */
package com.fendatix.orderlib.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;

import com.fendatix.base.model.CarOrderModel;
import com.fendatix.base.support.helper.OrderStatusHelper;
import com.fendatix.common.adapter.SuperAdapter;
import com.fendatix.common.adapter.internal.SuperViewHolder;
import com.fendatix.common.utils.android.ViewClickUtils;
import com.fendatix.common.utils.java.DateTimeUtils;
import com.fendatix.orderlib.R;
import com.fendatix.orderlib.mvp.OrderContentActivity;

import java.util.List;

public class CarOrderAdapter extends SuperAdapter {

    /**
     * Used to read the fallback string resource and to start the detail activity from click
     * handlers.
     */
    private Context context;

    public CarOrderAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
        this.context = context;
    }

    /**
     * Null or empty input is replaced by the R.string.unkown resource text; any other value is
     * returned unchanged.
     */
    private String textOrUnknown(String src) {
        return TextUtils.isEmpty(src) ? context.getResources().getString(R.string.unkown) : src;
    }

    public void bindOrder(SuperViewHolder holder, int position, int viewType, CarOrderModel item) {
        // A null item returns before any view on the holder is touched.
        if (item == null) {
            return;
        }
        String orderStatus = OrderStatusHelper.getStrByOrderStatus(item.status);
        String payment = OrderStatusHelper.getStrByPayment(item.payment);
        boolean isOrderUnfinished = OrderStatusHelper.isOrderUnFinished(item.status, item.payment);
        if (isOrderUnfinished) {
            holder.setText(R.id.id_txt_top_holder, "进行中的订单");
            // The helper scans the whole list for the first unfinished order, and the header shows
            // only on that row. For example, with [unfinished, unfinished, finished], headers
            // appear at positions 0 and 2.
            int indexOfUnfinish = OrderStatusHelper.getFirstIndexOfUnFinishOrder(getList());
            holder.setVisibility(R.id.id_txt_top_holder, position == indexOfUnfinish ? View.VISIBLE : View.GONE);
        } else {
            holder.setText(R.id.id_txt_top_holder, "已完成订单");
            int indexOfFinish = OrderStatusHelper.getFirstIndexOfFinishedOrder(getList());
            holder.setVisibility(R.id.id_txt_top_holder, position == indexOfFinish ? View.VISIBLE : View.GONE);
        }
        // The title always contains the joining space, so textOrUnknown never substitutes the
        // fallback for it.
        String title = item.car_model + " " + item.car_no;
        holder.setText(R.id.id_txt_title, textOrUnknown(title));
        // Finished or returned orders show a pickup-to-return range. Every other status shows only
        // the start time.
        if (orderStatus.equals("STATUS_FINISHED") || orderStatus.equals("STATUS_RETURNED_CAR")) {
            holder.setText(R.id.id_txt_detail, textOrUnknown(DateTimeUtils.getTimeInfo(item.take_time) + "-" + DateTimeUtils.getTimeInfo(item.ret_time)));
        } else {
            holder.setText(R.id.id_txt_detail, textOrUnknown(DateTimeUtils.getTimeInfo(item.start_time)));
        }
        String status = OrderStatusHelper.getTextByOrderStatus(item.status);
        String paymentStr = OrderStatusHelper.getTextByPayment(item.payment);
        // A finished order that is not marked PAYMENT_PAID shows its payment text in place of the
        // order status.
        if (orderStatus.equals("STATUS_FINISHED")
                && !payment.equals("PAYMENT_PAID")) {
            holder.setText(R.id.id_txt_status, paymentStr);
        } else {
            holder.setText(R.id.id_txt_status, status);
        }
        // The last row hides its divider. Every other row turns it back on, because recycled views
        // may have hidden it earlier.
        if (position == getItemCount() - 1) {
            holder.setVisibility(R.id.id_divider_for_order, View.GONE);
        } else {
            holder.setVisibility(R.id.id_divider_for_order, View.VISIBLE);
        }
        CardView cardView = holder.getView(R.id.id_card_view);
        // The listener checks isOrderUnFinished again at click time, but orderStatus and payment
        // are the strings captured when the row was bound.
        cardView.setOnClickListener(v -> {
            if (!ViewClickUtils.isFastClick(v)) {
                if (OrderStatusHelper.isOrderUnFinished(item.status, item.payment)) {//未完成订单
                    if (orderStatus.equals("STATUS_RETURNED_CAR")
                            || (orderStatus.equals("STATUS_FINISHED")
                            && payment.equals("PAYMENT_UNPAID"))) {

                        // Returned, or finished but unpaid, orders open with the same mode 1
                        // intent as the other unfinished orders below.
                        context.startActivity(OrderContentActivity.createCarOrderIntent(1, item, null));
                    } else {

                        context.startActivity(OrderContentActivity.createCarOrderIntent(1, item, null));
                    }
                } else {
                    // Orders that count as finished open the detail screen in mode 5.
                    context.startActivity(OrderContentActivity.createCarOrderIntent(5, item, null));
                }
            }
        });
    }

    @Override
    public void onBind(Object holder, int viewType, int position, Object item) {
        // Unchecked casts: a holder or item of another type throws ClassCastException here.
        bindOrder((SuperViewHolder) holder, position, viewType, (CarOrderModel) item);
    }
}
