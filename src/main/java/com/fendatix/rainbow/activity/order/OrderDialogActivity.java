/*
 * Shows a confirm dialog for one order action, chosen by a control type string passed in the
 * intent. readExtras stores the type and order id, then initViews sets the message, button texts
 * and icon for that type and wires both buttons. Confirming type "5" opens ReturnCarAreaActivity
 * for the order. Confirming any other type hands the numeric type back as the activity result and
 * closes. Cancel just closes; the order id is used only on the "5" path.
 */
package com.fendatix.rainbow.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;

import com.fendatix.base.activity.DkBaseActivity;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.activity.ReturnCarAreaActivity;
import com.fendatix.rainbow.app.App;

public class OrderDialogActivity extends DkBaseActivity {
    private AppCompatImageView iconImage;
    //操作类型
    private String controlType;
    //订单Id
    private long orderId;
    private View placeHolderView;
    private AppCompatTextView messageText;
    //确定按钮
    private AppCompatTextView confirmText;
    //取消
    private AppCompatTextView cancelText;

    public static Intent createIntent() {
        return new Intent(App.getCoreApplication(), OrderDialogActivity.class);
    }
    /**
     * The id goes under the key "oderId", the same spelling readExtras uses; both must change
     * together.
     */
    public static Intent createIntentWithExtras(Long orderId,String ctlType) {
        Intent intent = new Intent(App.getCoreApplication(), OrderDialogActivity.class);
        intent.putExtra("oderId",orderId);
        intent.putExtra("controlType",ctlType);
        return intent;
    }
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_dialog;
    }

    /**
     * Closes without calling setResult, so the caller gets no action code from a cancel.
     */
    final void onCancelClick(View view) {
        finish();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        readExtras();
        initViews();
    }

    private void readExtras(){
        Intent intent = getIntent();
        this.controlType = intent.getStringExtra("controlType");
        // A missing id reads back as -1.
        this.orderId = getIntent().getLongExtra("oderId", -1);
    }

    private void initViews() {
        // This local copy is what the confirm listener captures and passes to handleControlAction.
        String controlType = this.controlType;
        iconImage = (AppCompatImageView) findViewById(R.id.id_img_orderDialog);
        placeHolderView =  findViewById(R.id.id_view_place_holder);
        messageText = (AppCompatTextView) findViewById(R.id.id_txt_order_dialogInfo);
        confirmText = (AppCompatTextView) findViewById(R.id.id_txt_order_dialogEnterInfo);
        confirmText.setOnClickListener(v -> handleControlAction(controlType, v));
        cancelText = (AppCompatTextView) findViewById(R.id.id_txt_order_dialog_cancel);
        cancelText.setOnClickListener(this::onCancelClick);
        // Type "8" hides cancel and shows the placeholder, leaving a single confirm button. Types
        // "5" and "8" keep the layout's cancel text. A type with no case keeps the layout's
        // default texts and icon for all three.
        switch (controlType) {
            case "1":
                messageText.setText(R.string.car_unlock_dialogMsg);
                confirmText.setText(R.string.car_unlock_btnMsg);
                cancelText.setText(R.string.cancel);
                iconImage.setImageResource(R.mipmap.icon_popup_4);
                break;
            case "5":
                messageText.setText(getString(R.string.car_reverCarArea_dialogMsg));
                confirmText.setText(R.string.car_reverCarArea_btnMsg);
                iconImage.setImageResource(R.mipmap.icon_popup_5);
                break;
            case "8":
                cancelText.setVisibility(View.GONE);
                placeHolderView.setVisibility(View.VISIBLE);
                messageText.setText(getString(R.string.car_autoCancel));
                confirmText.setText(R.string.sure);
                iconImage.setImageResource(R.mipmap.icon_popup_3);
                break;
            case "7":
                messageText.setText(getString(R.string.car_return));
                confirmText.setText(getString(R.string.cancelNowOrder));
                cancelText.setText(getString(R.string.not_return_deposit));
                iconImage.setImageResource(R.mipmap.icon_popup_3);
                break;
            case "4":
                messageText.setText(getString(R.string.car_revertCar));
                confirmText.setText(getString(R.string.car_confirmBack));
                cancelText.setText(R.string.cancel);
                iconImage.setImageResource(R.mipmap.icon_popup_6);
                break;
        }

    }

    private void handleControlAction(String controlType,final View v) {
        // Only type "5" navigates, and it passes the orderId stored by readExtras.
        if (controlType.equals("5")) {
            startActivity(ReturnCarAreaActivity.createIntent(orderId));
            finish();
        } else {
            // The caller receives the type itself as the result code, e.g. type "4" yields result
            // code 4, so the type string must be numeric on this path.
            setResult(Integer.parseInt(this.controlType));
            Log.e(TAG, "mControlType" + this.controlType);
            finish();
        }
    }

}
