/*
 * Shows the detail of one car order, either a regular order or a long order (长租), passed in as a
 * serialized argument. newInstance stores the model under "model" or "longCarOrderModel". init
 * binds views and wires the collapsing-toolbar animation. initData then picks the long order if
 * present, else the regular one, and fills the summary rows from the argument alone. Only when the
 * status maps to STATUS_FINISHED does it ask the presenter for the full detail; showOrderDetail
 * and showLongOrder then fill the discount, pay time and pay method rows. init must run before
 * initData, because every show method writes to views bound in init.
 */
package com.fendatix.orderlib.mvp.view;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.model.CarOrderDetailModel;
import com.fendatix.base.model.CarOrderModel;
import com.fendatix.base.model.LongCarOrderModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.support.helper.OrderStatusHelper;
import com.fendatix.base.support.helper.RouterHelper;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.DoubleUtils;
import com.fendatix.common.img.ZImageLoader;
import com.fendatix.common.utils.android.DensityUtils;
import com.fendatix.common.utils.java.DateTimeUtils;
import com.fendatix.orderlib.R;
import com.fendatix.orderlib.mvp.presenter.OrderDetailPresenter;
import com.fendatix.orderlib.mvp.view2.CarOrderDetailView;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Implements CarOrderDetailView, whose showOrderDetail and showLongOrder take the detail data
 * requested in showCarOrder and showLongCarOrder.
 */
public class OrderDetailFragment extends DkBaseFragment<CarOrderDetailView, OrderDetailPresenter>
        implements CarOrderDetailView {

    /**
     * All view fields are bound once in init and stay null until then.
     */
    private AppCompatImageView carImage;
    private AppBarLayout       appBar;
    private AppCompatTextView  toolbarTitle;
    private AppCompatImageView longOrderMarker;
    private AppCompatTextView  orderStatusView;
    private AppCompatTextView  carModelAndNumView;
    private AppCompatTextView  orderTimeView;
    private AppCompatTextView  gotTimeView;
    private AppCompatTextView  returnTimeView;
    private AppCompatTextView  timeLengthView;
    private AppCompatTextView  timeLengthFeeView;
    private AppCompatTextView  electricityPercentView;
    private AppCompatTextView  electricityFeeView;
    /**
     * Each discount kind (bao, red packet, coupon) has a divider, a row layout and an amount view;
     * showCarOrderDiscounts makes the divider and layout visible together only when that amount is
     * positive.
     */
    private View               baoDividerTop;
    private View               baoLayout;
    private AppCompatTextView  baoSumView;
    private View               redPacketDividerTop;
    private View               redPacketLayout;
    private AppCompatTextView  redPacketSumView;
    private View               couponDividerTop;
    private View               couponLayout;
    private AppCompatTextView  couponFeeView;
    private AppCompatTextView  totalFeeView;
    private AppCompatTextView  totalReductionView;
    private AppCompatTextView  feeTotalView;
    private LinearLayout       orderInfoLayout;
    private AppCompatTextView  payTimeView;
    private AppCompatTextView  payMethodView;


    public OrderDetailFragment() {

    }
    /**
     * Stores the regular order under "model"; initData reads it only when no long order is stored.
     */
    public static OrderDetailFragment newInstance(CarOrderModel carOrderModel) {
        Bundle         args     = new Bundle();
        args.putSerializable("model", carOrderModel);
        OrderDetailFragment fragment = new OrderDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * 长租
     */
    public static OrderDetailFragment newInstance(LongCarOrderModel longCarOrderModel) {
        // A fragment built here carries no "model" argument, so initData always takes the
        // long-order path for it.
        Bundle         args     = new Bundle();
        args.putSerializable("longCarOrderModel", longCarOrderModel);
        OrderDetailFragment fragment = new OrderDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_detail_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View contentView) {
        super.init(savedInstanceState, contentView);
        initToolbar(contentView, "").setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleLeftClicked();
            }
        });
        carImage = (AppCompatImageView) contentView.findViewById(R.id.id_img_car);
        toolbarTitle = (AppCompatTextView) contentView.findViewById(R.id.id_toolbar_title);
        // Starts hidden to match the expanded bar, where verticalOffset is 0 and the listener
        // below computes an alpha of 0.
        toolbarTitle.setAlpha(0.0f);
        appBar = (AppBarLayout) contentView.findViewById(R.id.appbar);
        // Pixel heights of the collapsed (56dp) and expanded (275dp) bar, captured once by the
        // listener below to scale the ratio.
        float minToolBarHeight = DensityUtils.dp2px(getActivity(), 56.0f);
        float maxToolBarHeight = DensityUtils.dp2px(getActivity(), 275.0f);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when expanded and grows negative while collapsing, so ratio
                // falls from 1 toward 0 over the 219dp between the two heights. At verticalOffset 0
                // the title is hidden and the image is full size. Halfway, ratio is 0.5: the title
                // is at half alpha and the image at half scale.
                float ratio  = 1.00f - (-verticalOffset / (maxToolBarHeight - minToolBarHeight));
                toolbarTitle.setAlpha(1 - ratio);
                carImage.setScaleX(ratio);
                carImage.setScaleY(ratio);
            }
        });
        longOrderMarker = (AppCompatImageView) contentView.findViewById(R.id.id_img_long_order_marker);
        orderStatusView = (AppCompatTextView) contentView.findViewById(R.id.id_txt_order_status);
        carModelAndNumView = (AppCompatTextView) contentView.findViewById(R.id.id_txt_car_model_and_num);
        orderTimeView = (AppCompatTextView) contentView.findViewById(R.id.id_txt_order_time);
        gotTimeView = (AppCompatTextView) contentView.findViewById(R.id.id_txt_got_time);
        returnTimeView = (AppCompatTextView) contentView.findViewById(R.id.id_txt_return_time);
        timeLengthView = (AppCompatTextView) contentView.findViewById(R.id.id_txt_time_length);
        timeLengthFeeView = (AppCompatTextView) contentView.findViewById(R.id.id_txt_time_length_fee);
        electricityPercentView = (AppCompatTextView) contentView.findViewById(R.id.id_txt_electricity_percent);
        electricityFeeView = (AppCompatTextView) contentView.findViewById(R.id.id_txt_electricity_percent_fee);

        baoDividerTop = contentView.findViewById(R.id.id_divider_bao_top);
        baoLayout = contentView.findViewById(R.id.id_rl_bao);
        baoSumView = (AppCompatTextView) contentView.findViewById(R.id.id_txt_bao_sum);

        redPacketDividerTop = contentView.findViewById(R.id.id_divider_red_packet_top);
        redPacketLayout = contentView.findViewById(R.id.id_rl_red_packet);
        redPacketSumView = (AppCompatTextView) contentView.findViewById(R.id.id_txt_red_packet_sum);

        couponDividerTop = contentView.findViewById(R.id.id_divider_coupon_top);
        couponLayout = contentView.findViewById(R.id.id_rl_coupon);
        couponFeeView = (AppCompatTextView) contentView.findViewById(R.id.id_txt_coupon_fee);

        totalFeeView = (AppCompatTextView) contentView.findViewById(R.id.id_txt_total_fee);
        totalReductionView = (AppCompatTextView) contentView.findViewById(R.id.id_txt_total_reduction_fee);
        feeTotalView = (AppCompatTextView) contentView.findViewById(R.id.id_txt_fee_total);
        orderInfoLayout = (LinearLayout) contentView.findViewById(R.id.id_ll_order_info);
        payTimeView = (AppCompatTextView) contentView.findViewById(R.id.id_txt_pay_time);
        payMethodView = (AppCompatTextView) contentView.findViewById(R.id.id_txt_pay_method);
    }

    @Override
    protected void initData() {
        super.initData();
        // Both keys are read, but each newInstance sets only one of them, so the other comes back
        // null.
        CarOrderModel carOrderModel = (CarOrderModel) getArguments().getSerializable("model");
        LongCarOrderModel longCarOrderModel = (LongCarOrderModel) getArguments().getSerializable("longCarOrderModel");
        // A long order wins when present. The regular path first shows totalFeeView, and
        // showCarOrder hides it again for an unfinished order; the long path never touches it.
        if (null != longCarOrderModel) {
            showLongCarOrder(longCarOrderModel);
        } else {
            totalFeeView.setVisibility(View.VISIBLE);
            showCarOrder(carOrderModel);
        }
    }

    /**
     * Falls through two strings: the first if it is non-empty, else the second if it is non-empty,
     * else "--". TextUtils.isEmpty treats null as empty.
     */
    private String firstNonEmpty(String first, String second) {
        if (!TextUtils.isEmpty(first)) {
            return first;
        }
        if (!TextUtils.isEmpty(second)) {
            return second;
        }
        return "--";
    }

    /**
     * Wraps the order number as JSON, e.g. 42 becomes {"orderId":42}, and lets
     * URLHelper.getOrderDetail build the parameter map handed to the presenter.
     */
    private HashMap<String, Object> buildOrderDetailRequest(long orderNo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderId", orderNo);
        return URLHelper.getOrderDetail(new Gson().toJson(params));
    }

    /**
     * Fills the rows that depend on the detail data. Each discount prints as a negative amount,
     * e.g. couponAmout 5 is shown as formatTwo(-5). A zero or negative amount leaves its row as it
     * was.
     */
    private void showCarOrderDiscounts(CarOrderDetailModel newModel) {
        if (newModel.couponAmout > 0) {
            couponDividerTop.setVisibility(View.VISIBLE);
            couponLayout.setVisibility(View.VISIBLE);
            couponFeeView.setText("¥ " + DoubleUtils.formatTwo(0 - newModel.couponAmout));
        }
        if (newModel.nurturDiscount > 0) {
            baoDividerTop.setVisibility(View.VISIBLE);
            baoLayout.setVisibility(View.VISIBLE);
            baoSumView.setText("¥ " + DoubleUtils.formatTwo(0 - newModel.nurturDiscount));
        }
        if (newModel.discountAmount > 0) {
            redPacketDividerTop.setVisibility(View.VISIBLE);
            redPacketLayout.setVisibility(View.VISIBLE);
            redPacketSumView.setText("¥ " + DoubleUtils.formatTwo(0 - newModel.discountAmount));
        }
        // Only reached for finished orders, which are the only ones where the detail is requested
        // and totalFeeView is left visible.
        totalFeeView.setText("总价：¥ " + DoubleUtils.formatTwo(newModel.totalDiscountBefore));
        // Sums the three discounts, e.g. 3 + 5 + 2 = 10 is shown as the amount saved; the line
        // stays untouched when the sum is not positive.
        if (newModel.nurturDiscount + newModel.couponAmout + newModel.discountAmount > 0) {
            totalReductionView.setVisibility(View.VISIBLE);
            totalReductionView.setText("已优惠 ¥ " + DoubleUtils.formatTwo(newModel.nurturDiscount + newModel.couponAmout + newModel.discountAmount));
        }
        // A null or empty pay time clears the view rather than printing "null".
        payTimeView.setText(TextUtils.isEmpty(newModel.payTime) ? "" : newModel.payTime);
        showPayMethod(newModel.payType);
    }

    /**
     * Maps payType "1" to Alipay and "2" to WeChat. A null, empty or any other code falls back to
     * balance payment (余额支付).
     */
    private void showPayMethod(String payType) {
        String payMethod = "余额支付";
        if (!TextUtils.isEmpty(payType)) {
            if (payType.equals("1")) {
                payMethod = "支付宝支付";
            }
            else if (payType.equals("2")) {
                payMethod = "微信支付";
            }
        }
        payMethodView.setText(payMethod);
    }

    /**
     * Returns value when it is non-empty, else "--", because the second argument is always empty.
     */
    private String orDash(String value) {
        return firstNonEmpty(value, "");
    }

    /**
     * 长租订单详情请求请求参数
     */
    private HashMap<String, Object> buildLongOrderDetailRequest(long orderNo) {
        // Same JSON shape as buildOrderDetailRequest, but passed to URLHelper.getLongOrderDetail.
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderId", orderNo);
        return URLHelper.getLongOrderDetail(new Gson().toJson(params));
    }

    private void showCarOrder(CarOrderModel carOrderModel) {
        // A null argument leaves every view in its layout state.
        if (null == carOrderModel) return;
        // Unfinished orders have no detail to fetch, so the order info block and the total are
        // hidden. Finished orders request the detail, and the discount rows are filled later from
        // it.
        if (!OrderStatusHelper.getStrByOrderStatus(carOrderModel.status).equals("STATUS_FINISHED")) {
            orderInfoLayout.setVisibility(View.GONE);
            totalFeeView.setVisibility(View.GONE);
        }
        else {
            presenter.loadOrderDetail(buildOrderDetailRequest(carOrderModel.order_no));
        }
        if (!TextUtils.isEmpty(carOrderModel.car_img)) {
            ZImageLoader.get(carImage.getContext()).displayImg(carImage, carOrderModel.car_img);
            // Tapping the car image opens it full size through the router; the listener is set
            // only when an image URL exists.
            carImage.setOnClickListener(v -> RouterHelper.Img.routeBigImage(getRxContext(), carOrderModel.car_img, "imgOrderCar", v, "TYPE_URL"));
        }
        String orderStatus = OrderStatusHelper.getTextByOrderStatus(carOrderModel.status);
        String payment = OrderStatusHelper.getTextByPayment(carOrderModel.payment);
        // A completed order that is not yet paid shows the payment text instead. For example,
        // status 已完成 with any payment other than 已支付 shows 订单 followed by that payment text.
        if (orderStatus.equals("已完成") && !payment.equals("已支付")) {
            orderStatusView.setText("订单" + payment);
        }
        else {
            orderStatusView.setText("订单" + orderStatus);
        }
        // For example, car_no "A123" with an empty car_model gives "A123/--". The outer orDash
        // always returns its argument, because that argument contains "/".
        carModelAndNumView.setText(orDash(carOrderModel.car_no + "/" + orDash(carOrderModel.car_model)));
        orderTimeView.setText(DateTimeUtils.getTimeInfo(carOrderModel.start_time, "/"));
        gotTimeView.setText(DateTimeUtils.getTimeInfo(carOrderModel.take_time, "/"));
        returnTimeView.setText(DateTimeUtils.getTimeInfo(carOrderModel.ret_time, "/"));
        // Duration is in minutes (分钟) here; the long-order path shows days.
        timeLengthView.setText("时长费（" + DoubleUtils.getFormatDoubleString(carOrderModel.duration) + "分钟)");
        timeLengthFeeView.setText("¥ " + DoubleUtils.formatTwo(carOrderModel.rentDiscountBefore));
        String statusKey = OrderStatusHelper.getStrByOrderStatus(carOrderModel.status);
        // Once the car is returned, the difference comes from the take and return battery levels,
        // e.g. 80 - 60 shows 20%. Before that, bat is shown without a decimal when it is whole:
        // 35.0 prints as 35 and 35.5 as 35.5.
        if (statusKey.equals("STATUS_RETURNED_CAR") || statusKey.equals("STATUS_FINISHED")) {
            electricityPercentView.setText("电量差（" + (carOrderModel.takeBattery - carOrderModel.retBattery) + "%)");
        }
        else {
            int bat = (int) carOrderModel.bat;
            String per = (carOrderModel.bat == bat) ? bat + "" : carOrderModel.bat + "";
            electricityPercentView.setText("电量差（" + per + "%)");
        }
        electricityFeeView.setText("¥ " + DoubleUtils.formatTwo(carOrderModel.battery));

        // Total minus coupon, e.g. total 50 and couponAmout 10 give formatTwo(40).
        feeTotalView.setText("¥ " + DoubleUtils.formatTwo(carOrderModel.total - carOrderModel.couponAmout));
    }

    private void showLongCarOrder(LongCarOrderModel longCarOrderModel) {
        if (null == longCarOrderModel) {
            return;
        }
        // Marks the order as long; nothing on the regular path shows this marker.
        longOrderMarker.setVisibility(View.VISIBLE);
        // Unlike the regular path, only the order info block is hidden; totalFeeView keeps its
        // layout visibility.
        if (!OrderStatusHelper.getStrByOrderStatus(longCarOrderModel.status).equals("STATUS_FINISHED")) {
            orderInfoLayout.setVisibility(View.GONE);
        }
        else {
            presenter.loadLongOrderDetail(buildLongOrderDetailRequest(longCarOrderModel.order_no));
        }

        if (!TextUtils.isEmpty(longCarOrderModel.car_img)) {
            ZImageLoader.get(getActivity()).displayImg(carImage, longCarOrderModel.car_img);
            carImage.setOnClickListener(v -> RouterHelper.Img.routeBigImage(getRxContext(), longCarOrderModel.car_img, "imgOrderCar", v, "TYPE_URL"));
        }

        String orderStatus = OrderStatusHelper.getTextByOrderStatus(longCarOrderModel.status);
        // The payment text comes from getLongTextByPayment, the long-order variant of the payment
        // mapping.
        String payment = OrderStatusHelper.getLongTextByPayment(longCarOrderModel.payment);
        if (orderStatus.equals("已完成") && !payment.equals("已支付")) {
            orderStatusView.setText("订单" + payment);
        }
        else {
            orderStatusView.setText("订单" + orderStatus);
        }
        carModelAndNumView.setText(orDash(longCarOrderModel.car_no + "/" + orDash(longCarOrderModel.car_model)));
        orderTimeView.setText(DateTimeUtils.getTimeInfo(longCarOrderModel.start_time, "/"));
        gotTimeView.setText(DateTimeUtils.getTimeInfo(longCarOrderModel.take_time, "/"));
        returnTimeView.setText(DateTimeUtils.getTimeInfo(longCarOrderModel.ret_time, "/"));
        // Duration is in days (天), and the fee shown is rent rather than a pre-discount amount.
        timeLengthView.setText("时长费（" + DoubleUtils.getFormatDoubleString(longCarOrderModel.duration) + "天)");
        timeLengthFeeView.setText("¥ " + DoubleUtils.formatTwo(longCarOrderModel.rent));
        String statusKey = OrderStatusHelper.getStrByOrderStatus(longCarOrderModel.status);
        if (statusKey.equals("STATUS_RETURNED_CAR") || statusKey.equals("STATUS_FINISHED")) {
            electricityPercentView.setText("电量差（" + (longCarOrderModel.takeBattery - longCarOrderModel.retBattery) + "%)");
        }
        else {
            int bat = (int) longCarOrderModel.bat;
            String per = (longCarOrderModel.bat == bat) ? bat + "" : longCarOrderModel.bat + "";
            electricityPercentView.setText("电量差（" + per + "%)");
        }
        electricityFeeView.setText("¥ " + DoubleUtils.formatTwo(longCarOrderModel.battery));
        // The total is shown as is, with no coupon subtracted; the long-order discount appears
        // only in totalReductionView.
        feeTotalView.setText("¥ " + DoubleUtils.formatTwo(longCarOrderModel.total));
    }

    /**
     * 显示长租订单优惠信息
     */
    private void showLongCarDiscount(LongCarOrderModel longCarOrderModel) {
        // Long orders carry a single discount figure, so no per-kind discount rows are shown for
        // them.
        if (longCarOrderModel.discount > 0) {
            totalReductionView.setVisibility(View.VISIBLE);
            totalReductionView.setText("已优惠 ¥ " + DoubleUtils.formatTwo(longCarOrderModel.discount));
        }
        payTimeView.setText(TextUtils.isEmpty(longCarOrderModel.pay_time) ? "" : longCarOrderModel.pay_time);
        showPayMethod(longCarOrderModel.payType);
    }

    @Override
    protected OrderDetailPresenter createPresenter() {
        return new OrderDetailPresenter();
    }

    @Override
    public void showLongOrder(CommonDataModel<LongCarOrderModel> longCarOrderModelCommonDataModel) {
        // Data without a payload leaves the rows as initData set them.
        if (null == longCarOrderModelCommonDataModel.data) {
            return;
        }
        showLongCarDiscount(longCarOrderModelCommonDataModel.data);
    }

    @Override
    public void showOrderDetail(CommonDataModel<CarOrderDetailModel> orderDetailModel) {
        // Data without a payload leaves the discount rows hidden and the pay fields unchanged.
        if (null == orderDetailModel.data) {
            return;
        }
        CarOrderDetailModel newModel = orderDetailModel.data;
        showCarOrderDiscounts(newModel);
    }
}
