/*
 * Shows the charges of a rental order on one screen: the billing time span, rent, battery
 * difference charge, insurance and total. A factory method stores either a regular order and its
 * billing model, or a long-term order and its billing model, in the arguments. initData binds
 * whichever pair is present and, when the order status maps to STATUS_GOT_CAR, asks
 * OrderBillingPresenter for the charges again. The answer comes back through showBilling or
 * showLongBilling, which replace the stored model and rebind the same text views.
 */
package com.fendatix.orderlib.mvp.view;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.model.CarOrderModel;
import com.fendatix.base.model.LongCarOrderModel;
import com.fendatix.base.model.LongOrderBillingModel;
import com.fendatix.base.model.OrderBillingModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.support.helper.OrderStatusHelper;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.DoubleUtils;
import com.fendatix.common.utils.java.DateTimeUtils;
import com.fendatix.orderlib.R;
import com.fendatix.orderlib.mvp.presenter.OrderBillingPresenter;
import com.fendatix.orderlib.mvp.view2.OrderBillingView;
import com.google.gson.Gson;

import java.text.MessageFormat;
import java.util.HashMap;

/**
 * 订单计费
 */

public class OrderBillingFragment extends DkBaseFragment<OrderBillingView, OrderBillingPresenter> implements OrderBillingView {
    //计费时间
    private AppCompatTextView billingTimeText;
    //费用
    private AppCompatTextView billingTimeMoneyText;
    //电量差
    private AppCompatTextView billingDistanceText;
    //费用
    private AppCompatTextView billingDistanceMoneyText;
    //费用
    private AppCompatTextView safeMoneyText;
    //费用
    private AppCompatTextView totalMoneyText;

    /**
     * 订单计费实体
     */
    private OrderBillingModel orderBilling;


    /**
     * Long-term counterpart of orderBilling, filled from the arguments or from showLongBilling.
     * Both models bind to the same text views.
     */
    private LongOrderBillingModel longOrderBilling;

    /**
     * Stores the order under "orderModel" and its charges under "orderBillingModel". initData
     * reads these exact keys, so the two must stay in step.
     */
    public static OrderBillingFragment newInstance(CarOrderModel car, OrderBillingModel billingModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderModel", car);
        bundle.putSerializable("orderBillingModel", billingModel);
        OrderBillingFragment billingFragment = new OrderBillingFragment();
        billingFragment.setArguments(bundle);
        return billingFragment;
    }

    /**
     * Uses keys separate from newInstance, so initData can tell a long-term order from a regular
     * one by which key is non-null.
     */
    public static OrderBillingFragment newLongInstance(LongCarOrderModel car, LongOrderBillingModel billingModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("longOrderModel", car);
        bundle.putSerializable("longOrderBillingModel", billingModel);
        OrderBillingFragment billingFragment = new OrderBillingFragment();
        billingFragment.setArguments(bundle);
        return billingFragment;
    }

    @Override
    protected OrderBillingPresenter createPresenter() {
        return new OrderBillingPresenter();
    }

    @Override
    public void showBilling(OrderBillingModel entity) {
        // A null model is ignored, leaving the charges already on screen.
        if (entity != null) {
            orderBilling = entity;
            bindOrderBilling();
        }
    }

    @Override
    public void showLongBilling(CommonDataModel<LongOrderBillingModel> entity) {
        // Reads data from the wrapper and ignores a null payload, keeping the current display.
        if (entity.data != null) {
            longOrderBilling = entity.data;
            bindLongOrderBilling();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_billing_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View view) {
        super.init(savedInstanceState, view);
        // initViews looks up the text views that both bind methods write to, so it must run before
        // any binding.
        initViews(view);
    }

    @Override
    protected void initData() {
        super.initData();
        CarOrderModel car = ((CarOrderModel) getArguments().getSerializable("orderModel"));
        LongCarOrderModel longCar = (LongCarOrderModel) getArguments().getSerializable("longOrderModel");
        // Both branches are checked independently, but arguments from one factory method make only
        // one of them apply. Each first shows the charges passed in, then requests them again only
        // when the status string is STATUS_GOT_CAR.
        if (car != null) {
            orderBilling = ((OrderBillingModel) getArguments().getSerializable("orderBillingModel"));
            bindOrderBilling();
            //状态是行程中，重新获取计费
            if (OrderStatusHelper.getStrByOrderStatus(car.status).equals("STATUS_GOT_CAR")) {
                presenter.loadOrderBilling(fetchOrderBilling(car.order_no));
            }
        }
        if (longCar != null) {
            longOrderBilling = (LongOrderBillingModel) getArguments().getSerializable("longOrderBillingModel");
            bindLongOrderBilling();
            //状态是行程中，重新获取计费
            if (OrderStatusHelper.getStrByOrderStatus(longCar.status).equals("STATUS_GOT_CAR")) {
                // The order id comes from the long-term billing model passed in, not from the
                // order model, so that billing model must be non-null here.
                presenter.loadLongOrderBilling(fetchLongOrderBilling(longOrderBilling.order_no));
            }
        }
    }

    /**
     * 获取订单计费信息参数
     *
     * @param orderId 订单id
     * @return 参数
     */
    private HashMap<String, Object> fetchOrderBilling(long orderId) {
        HashMap<String, Long> params = new HashMap<>();
        params.put("orderId", orderId);
        String string = new Gson().toJson(params);
        return URLHelper.getOrderBilling(string);
    }

    /**
     * Same as fetchOrderBilling, but it logs the id first and goes through
     * URLHelper.getLongOrderBilling.
     */
    private HashMap<String, Object> fetchLongOrderBilling(long orderId) {
        HashMap<String, Long> params = new HashMap<>();
        params.put("orderId", orderId);
        Log.e("JP", "orderId:" + orderId);
        String string = new Gson().toJson(params);
        return URLHelper.getLongOrderBilling(string);
    }

    private void bindLongOrderBilling() {
        if (longOrderBilling != null) {
            // The range starts at take_time when that is non-empty and falls back to start_time
            // otherwise. end closes the range in both cases, and both ends are formatted by
            // DateTimeUtils.getTimeInfo and joined with "~".
            if (!TextUtils.isEmpty(longOrderBilling.take_time)) {
                billingTimeText.setText(MessageFormat.format("{0}~{1}", DateTimeUtils.getTimeInfo(longOrderBilling.take_time), DateTimeUtils.getTimeInfo(longOrderBilling.end)));
            } else {
                billingTimeText.setText(MessageFormat.format("{0}~{1}", DateTimeUtils.getTimeInfo(longOrderBilling.start_time), DateTimeUtils.getTimeInfo(longOrderBilling.end)));
            }
            billingTimeMoneyText.setText("¥" + DoubleUtils.formatTwo(longOrderBilling.rent));
            safeMoneyText.setText("¥" + DoubleUtils.formatTwo(longOrderBilling.insurance));
            totalMoneyText.setText("¥" + DoubleUtils.formatTwo(longOrderBilling.total));
            // A whole battery difference drops its decimal part: bat 12.0 prints as (12%)电量差,
            // while 12.5 keeps its fraction as (12.5%)电量差.
            int wholeBat = (int) longOrderBilling.bat;
            String batText = (wholeBat == longOrderBilling.bat) ? (wholeBat + "") : (longOrderBilling.bat + "");
            billingDistanceText.setText("(" + batText + "%)电量差");
            billingDistanceMoneyText.setText("¥" + DoubleUtils.formatTwo(longOrderBilling.battery));
        }
    }

    private void initViews(View view) {
        AppCompatImageView leftIcon = (AppCompatImageView) view.findViewById(R.id.id_toolbar_left);
        leftIcon.setOnClickListener(view1 -> {
            titleLeftClicked();
        });
        AppCompatTextView title = (AppCompatTextView) view.findViewById(R.id.id_toolbar_title);
        title.setText("计费");
        billingTimeText = (AppCompatTextView) view.findViewById(R.id.id_txt_billing_time);
        billingTimeMoneyText = (AppCompatTextView) view.findViewById(R.id.id_txt_billing_timeMoney);

        billingDistanceText = (AppCompatTextView) view.findViewById(R.id.id_txt_billing_distance);
        billingDistanceMoneyText = (AppCompatTextView) view.findViewById(R.id.id_txt_billing_distanceMoney);

        safeMoneyText = (AppCompatTextView) view.findViewById(R.id.id_txt_billing_safeMoney);
        totalMoneyText = (AppCompatTextView) view.findViewById(R.id.id_txt_billing_totalMoney);
    }

    /**
     * Regular-order twin of bindLongOrderBilling, reading the same fields from orderBilling into
     * the same views; the two need to change together when the layout changes.
     */
    private void bindOrderBilling() {
        if (orderBilling != null) {
            if (!TextUtils.isEmpty(orderBilling.take_time)) {
                billingTimeText.setText(MessageFormat.format("{0}~{1}", DateTimeUtils.getTimeInfo(orderBilling.take_time), DateTimeUtils.getTimeInfo(orderBilling.end)));
            } else {
                billingTimeText.setText(MessageFormat.format("{0}~{1}", DateTimeUtils.getTimeInfo(orderBilling.start_time), DateTimeUtils.getTimeInfo(orderBilling.end)));
            }
            billingTimeMoneyText.setText("¥" + DoubleUtils.formatTwo(orderBilling.rent));
            safeMoneyText.setText("¥" + DoubleUtils.formatTwo(orderBilling.insurance));
            totalMoneyText.setText("¥" + DoubleUtils.formatTwo(orderBilling.total));
            int wholeBat = (int) orderBilling.bat;
            String batText = (wholeBat == orderBilling.bat) ? (wholeBat + "") : (orderBilling.bat + "");
            billingDistanceText.setText("(" + batText + "%)电量差");
            billingDistanceMoneyText.setText("¥" + DoubleUtils.formatTwo(orderBilling.battery));
        }
    }
}
