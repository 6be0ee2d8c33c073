/*
 * Test screen that reads an amount from a text field and starts PayActivity for a result on either
 * the Ali or the Wx path, picked by which button is tapped. Both paths parse the amount the same
 * way, send the same fixed payment type and no order or coupon, and use the request type as the
 * request code. The reply is checked in onActivityResult and its "result" text is shown as a short
 * message.
 */
package com.fendatix.rainbow.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import com.fendatix.base.support.utils.T;
import com.fendatix.rainbow.R;

public class DemoPayActivity extends AppCompatActivity implements View.OnClickListener {

    public AppCompatEditText amountInput;
    private AppCompatButton aliPayButton;
    private AppCompatButton wxPayButton;

    /**
     * The typed amount, or null when the field does not hold a number.
     */
    private Double readAmount() {
        try {
            // Empty or non-numeric text makes Double.valueOf throw, so the method returns null and
            // no payment starts; zero or negative numbers pass here and are rejected by
            // PayActivity's own money check instead.
            return Double.valueOf(amountInput.getText().toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void startAliPay() {
        Double amount = readAmount();
        if (amount == null) {
            return;
        }
        // paymentType 1 with orderId and couponId of -1 makes PayActivity send the typed amount
        // rather than an order id, and add no coupon.
        Intent intent = PayActivity.newIntent(amount,
                PayActivity.REQUEST_TYPE_ALI, 1, -1, -1);
        startActivityForResult(intent, PayActivity.REQUEST_TYPE_ALI);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode -0 equals 0, which is RESULT_CANCELED, the code PayActivity sets in
        // finishWithResult; RESULT_OK replies from its finishWithSuccess fail this test, so no
        // message is shown for them.
        if ((requestCode == PayActivity.REQUEST_TYPE_ALI || requestCode == PayActivity.REQUEST_TYPE_WX) &&
                data != null && requestCode != -1 && resultCode == -0) {
            T.showShort(this, data.getStringExtra("result"));
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this listener, which is registered in onCreate, so the view id
        // decides the path.
        switch (view.getId()) {
            case R.id.id_btn_ali_pay:
                startAliPay();
                break;
            case R.id.id_btn_wx_pay:
                wxPay();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_pay_layout);
        amountInput = (AppCompatEditText) findViewById(R.id.id_edit);
        aliPayButton = (AppCompatButton) findViewById(R.id.id_btn_ali_pay);
        wxPayButton = (AppCompatButton) findViewById(R.id.id_btn_wx_pay);
        aliPayButton.setOnClickListener(this);
        wxPayButton.setOnClickListener(this);
    }

    public void wxPay() {
        Double amount = readAmount();
        if (amount == null) {
            return;
        }
        Intent intent = PayActivity.newIntent(amount,
                PayActivity.REQUEST_TYPE_WX, 1, -1, -1);
        startActivityForResult(intent, PayActivity.REQUEST_TYPE_WX);
    }

}
