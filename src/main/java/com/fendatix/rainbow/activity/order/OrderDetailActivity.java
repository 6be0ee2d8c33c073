/*
 * Shows a read-only summary of one car order that arrives in the launching intent. init reads the
 * serialized order, then initViews binds its image, model and plate, order, pickup and return
 * times, duration, mileage and cost to the layout. The four action buttons are disabled and the
 * countdown text is hidden, so the screen only displays the order. The bottom button shows the
 * order's status text but cannot be pressed.
 */
package com.fendatix.rainbow.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.fendatix.base.activity.DkBaseActivity;
import com.fendatix.base.model.CarOrderModel;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.common.utils.android.ImageLoaderUtil;
import com.fendatix.common.utils.java.DateTimeUtils;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.app.OrderStatusUtil;

import java.text.MessageFormat;

public class OrderDetailActivity extends DkBaseActivity {
    //图片
    private AppCompatImageView carImage;
    private AppCompatTextView carNumText;
    //用车时间
    private AppCompatTextView useTimeText;
    //用车距离
    private AppCompatTextView useDistanceText;
    //费用
    private AppCompatTextView moneyText;
    private AppCompatImageButton singButton;
    //手机自助开锁
    private AppCompatImageButton unlockButton;
    private AppCompatImageButton lockDoorButton;
    //指导还车
    private AppCompatImageButton revertCarAreaButton;
    //订单按钮
    private AppCompatButton orderDetailButton;
    //下单时间
    private AppCompatTextView orderTimeText;
    //取车时间
    private AppCompatTextView takeCarTimeText;
    //还车时间
    private AppCompatTextView revertCarTimeText;
    //当前的订单
    private CarOrderModel order;

    /**
     * initViews reads order fields without a guard, so the detail screen depends on the "model"
     * extra that only createIntentWithOrder adds.
     */
    public static Intent createIntent() {
        return new Intent(App.getCoreApplication(), OrderDetailActivity.class);
    }
    /**
     * The order travels as a Serializable extra under "model", which init reads back with the same
     * key; the two strings must stay in step.
     */
    public static Intent createIntentWithOrder(CarOrderModel order) {
        Intent intent = new Intent(App.getCoreApplication(), OrderDetailActivity.class);
        intent.putExtra("model",order);
        return intent;
    }
    /**
     * A null presenter means no presenter backs this screen; everything shown comes from the
     * intent.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    //返回按钮
    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Must run before initViews, which reads this order for every field it fills.
        order = (CarOrderModel) getIntent().getSerializableExtra("model");
        initViews();
    }

    private void initViews() {
        ((AppCompatImageView) findViewById(R.id.id_toolbar_left)).setOnClickListener(this::onBackClick);
        ((AppCompatTextView) findViewById(R.id.id_toolbar_title)).setText("订单详情");
        carImage = (AppCompatImageView) findViewById(R.id.id_img_carImg);
        ImageLoaderUtil.getInstance(getRxContext()).displayImage(carImage, order.car_img);
        carNumText = (AppCompatTextView) findViewById(R.id.id_txt_carNum);
        // Model and plate are joined by a slash, so model "A" with plate "B" shows "A/B".
        carNumText.setText(order.car_model+"/"+order.car_no);
        orderTimeText = (AppCompatTextView) findViewById(R.id.id_txt_orderTime);
        // The order's start_time is what appears as the order time; each of the three times is
        // formatted by DateTimeUtils.getTimeInfo.
        orderTimeText.setText(DateTimeUtils.getTimeInfo(order.start_time));
        takeCarTimeText = (AppCompatTextView) findViewById(R.id.id_txt_takeCarTime);
        takeCarTimeText.setText(DateTimeUtils.getTimeInfo(order.take_time));
        revertCarTimeText = (AppCompatTextView) findViewById(R.id.id_txt_revertCarTime);
        revertCarTimeText.setText(DateTimeUtils.getTimeInfo(order.ret_time));

        useTimeText = (AppCompatTextView) findViewById(R.id.id_txt_useTime);
        // A duration of 30 gives "/30分钟 + ".
        useTimeText.setText(MessageFormat.format("/{0}分钟 + ",order==null?"0":order.duration));
        useDistanceText = (AppCompatTextView) findViewById(R.id.id_txt_useDistance);
        // A null mileage falls back to "0", giving "/0公里"; a mileage of 12 gives "/12公里".
        useDistanceText.setText(MessageFormat.format("/{0}公里",order.mileage==null?"0":order.mileage));
        moneyText = (AppCompatTextView) findViewById(R.id.id_txt_money);
        // Unlike duration and mileage, consume has no fallback, so a consume of 25 gives "¥ 25".
        moneyText.setText(MessageFormat.format("¥ {0}",order.consume));
        singButton = (AppCompatImageButton) findViewById(R.id.id_but_sing);
        // All four action buttons are disabled, so nothing on this screen can act on the order.
        singButton.setEnabled(false);
        unlockButton = (AppCompatImageButton) findViewById(R.id.id_but_unlock);
        unlockButton.setEnabled(false);
        lockDoorButton = (AppCompatImageButton) findViewById(R.id.id_but_lockDoor);
        lockDoorButton.setEnabled(false);
        revertCarAreaButton = (AppCompatImageButton) findViewById(R.id.id_but_revertCarArea);
        revertCarAreaButton.setEnabled(false);
        orderDetailButton = (AppCompatButton) findViewById(R.id.id_but_orderDetail);
        // The status text comes from OrderStatusUtil, and the button is then disabled so it serves
        // only as a label.
        orderDetailButton.setText(OrderStatusUtil.getStatusText(order.status));
        orderDetailButton.setEnabled(false);
        findViewById(R.id.id_txt_countDown).setVisibility(View.GONE);
    }
}
