/*
 * Sets up a coupon-payment screen. init finds the coupon text and the detail container, builds an
 * options picker over a fixed coupon list, and starts a countdown from a fixed service time.
 * Picking an entry writes its text into couponText. Tapping the coupon row swaps the detail
 * container's content for a layout whose button shows a toast. The countdown's subscriber logs
 * each value it receives, and the presenter reaches the base class through createPresenter, which
 * delegates to newPresenter.
 */
package com.fendatix.rainbow.activity.demo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import c.d_2;
import c.e_2;

import com.fendatix.base.activity.DkBaseActivity;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.widget.pickerview.OptionsPickerView;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.common.utils.java.DateTimeUtils;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.presenter.demo.DemoApiPresenter;
import com.google.gson.Gson;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class DemoApiActivity extends DkBaseActivity {
    private TextView couponText;
    private ArrayList<String> couponOptions;
    private OptionsPickerView pickerView;
    private LinearLayout detailContainer;

    private int counter = 0;


    /**
     * Picker callback: options1 is an index into couponOptions, so it must stay within the list
     * handed to setPicker. The other two indices and the view are ignored.
     */
    final void onOptionSelected(int options1, int options2, int options3, View v) {
        couponText.setText(couponOptions.get(options1));
    }

    /**
     * Clears detailContainer before inflating, so repeated taps leave one inflated layout instead
     * of stacking copies. The button is looked up on the freshly inflated view each time.
     */
    private void showSingView(View view) {
        detailContainer.removeAllViews();
        View sign = LayoutInflater.from(getRxContext()).inflate(R.layout.layout_order_detail, null);
        detailContainer.addView(sign);
        sign.findViewById(R.id.id_but_sing).setOnClickListener(this::onSingClick);
    }

    /**
     * Throws ParseException when serviceTime does not match the yyyy-MM-dd HH:mm:ss pattern; init
     * catches it and only prints the stack trace.
     */
    private void startCountDown(String serviceTime) throws ParseException {
        Log.e(TAG, "countDown" + serviceTime);
        // minutes left until 14 minutes after the given time
        int countDown = (DateTimeUtils.getMinute(DateTimeUtils.getDateTimeFormatByCustom("yyyy-MM-dd HH:mm:ss").parse(serviceTime).getTime() + 14 * 60 * 1000) - DateTimeUtils.getMinute(new Date()));
        int i = DateTimeUtils.getMinute(DateTimeUtils.getDateTimeFormatByCustom("yyyy-MM-dd HH:mm:ss").parse(serviceTime).getTime() + 14 * 60 * 1000);
        int i1 = DateTimeUtils.getMinute(new Date());
        Log.e(TAG, "字符串格式化异常" + i + "字符串格式化异常" + i1);
        Log.e(TAG, "countDown: " + countDown);
        DateTimeUtils.getMinute(new Date());
        // countDown is assigned once and never changed, so the lambda can capture it. Each value
        // reaching the subscriber is countDown minus the stream's value: for example, countDown 10
        // and value 3 give 7.
        d_2.a(0L, 60L, TimeUnit.SECONDS)
                .j(countDown + 1)
                .r(aLong -> subtract(countDown, aLong))
                .a(c.a.b.a_2.a())
                .b(new e_2<Long>() {
                    @Override
                    public void onCompleted() {
                        Log.e(TAG, "onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Only logs the received value through MessageFormat; nothing on screen
                        // changes.
                        Log.e(TAG, MessageFormat.format("{0}分钟后取消", aLong));
                    }
                });

    }

    /**
     * Built with the application context, so callers need no activity reference; no extras are
     * added.
     */
    public static Intent newIntent() {
        return new Intent(App.getCoreApplication(), DemoApiActivity.class);
    }

    /**
     * The int widens to long and b is unboxed, so subtract(10, 3L) returns 7L boxed. A null b
     * throws NullPointerException on unboxing.
     */
    static Long subtract(int a, Long b) {
        return a - b;
    }

    /**
     * Click handler for the button inside the layout that showSingView inflates.
     */
    final void onSingClick(View view) {
        Toast.makeText(this, "sing", Toast.LENGTH_SHORT).show();

    }

    private HashMap<String, Object> buildDemoParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 0);
        params.put("host", 1);
        params.put("mobile", "13800000000");

        return URLHelper.demoApi(new Gson().toJson(params));
    }

    private HashMap<String, Object> buildDemoParams2() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", "13800000000");

        return URLHelper.demoApi2(new Gson().toJson(params));
    }

    private HashMap<String, Object> buildDemoParams3() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("host", 1);

        return URLHelper.demoApi3(new Gson().toJson(params));
    }

    /**
     * createPresenter delegates here, so overriding this method changes which DemoApiPresenter the
     * base class receives.
     */
    protected DemoApiPresenter newPresenter() {
        return new DemoApiPresenter();
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_order_detail_pay;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Views are looked up before the picker and click listeners are created, because those
        // callbacks write into them.
        couponText = (TextView) findViewById(R.id.id_txt_coupon);
        detailContainer = (LinearLayout) findViewById(R.id.id_layout_pay);
        pickerView = new OptionsPickerView.Builder(getRxContext(), this::onOptionSelected).setTitleText("选择优惠券").build();
        findViewById(R.id.id_layout_pay_coupon).setOnClickListener(this::showSingView);

        // Index 0 is the no-coupon entry, and the two identical entries show the same text, so
        // only the index tells them apart. The list must be filled before setPicker receives it.
        couponOptions = new ArrayList<>();
        couponOptions.add("不使用优惠券");
        couponOptions.add("5.00");
        couponOptions.add("5.00");
        pickerView.setPicker(couponOptions);
        try {
            startCountDown("2017-06-15 10:58:34");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
