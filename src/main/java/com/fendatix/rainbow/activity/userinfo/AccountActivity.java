/*
 * Account screen that shows the balance, lets the user pick WeChat or Alipay and top up, and
 * drives a two-step deposit return. validateAndCharge checks the top-up input and starts
 * PayActivity for a result. onActivityResult then either returns RESULT_OK to the caller or opens
 * FailureActivity. The deposit return first sends mode 1; on success a confirm dialog appears, and
 * its confirm button sends mode 0. The shared mode field records which request was built last, so
 * onDepositResponse knows which dialog to show.
 */
package com.fendatix.rainbow.activity.userinfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fendatix.base.activity.DkBaseActivity;
import com.fendatix.base.model.CommonDataModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.DensityUtils;
import com.fendatix.base.support.utils.T;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.activity.failure.FailureActivity;
import com.fendatix.rainbow.activity.pay.PayActivity;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.presenter.userinfo.AccountPresenter;
import com.fendatix.rainbow.view.userinfo.AccountView;
import com.google.gson.Gson;

import java.util.HashMap;

public class AccountActivity extends DkBaseActivity implements View.OnClickListener,
    AccountView {
  /**
   * WxPay maps to PayActivity channel 2 with request code 2, and AliPay to channel 1 with request
   * code 1.
   */
  public enum PayChannel {
    AliPay, WxPay
  }

  private AppCompatTextView moneyText;
  private AppCompatEditText moneyEdit;
  private View moneyView;
  private View weChatPayView;
  private View aliPayView;
  private AppCompatImageView weChatCheck, aliPayCheck;
  private AppCompatButton chargeButton;
  private String telephone;
  /**
   * Starts as WxPay, so charging without tapping either row pays through WeChat. The check marks
   * and button label come from the layout until a row is tapped.
   */
  private PayChannel payChannel = PayChannel.WxPay;
  /**
   * Set as a side effect of building a request map (1 in requestDepositReturn, 0 in
   * requestDepositReturnConfirm) and read in onDepositResponse. Each request is built right before
   * it is sent.
   */
  private int mode = 1;// mode of the last deposit return request

  /**
   * money is the balance text shown after ¥. margin is parsed as a number and, together with
   * userType 0, decides whether the return button appears. tel is dialed from the failure dialog.
   */
  public static Intent createIntent(String money, int userType, String margin,
      String tel) {
    Intent intent = new Intent(App.getCoreApplication(), AccountActivity.class);
    intent.putExtra("money", money);
    intent.putExtra("margin", margin);
    intent.putExtra("userType", userType);
    intent.putExtra("tel", tel);
    return intent;
  }

  /**
   * Toolbar return button handler that sends the first-step mode 1 request. The view argument only
   * matches the click listener signature.
   */
  private void submitCharge(final View view) {
    ((AccountPresenter) presenter).returnDeposit(requestDepositReturn());
  }

  /**
   * Gives every dialog here the same look: a rounded white background and a 250dp width converted
   * to pixels by DensityUtils, with the height wrapping the content.
   */
  private void styleDialog(MaterialDialog dialog) {
    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
    dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_white_ten));
    params.width = DensityUtils.dp2px(this, 250f);
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    dialog.getWindow().setAttributes(params);
  }

  /**
   * Shown when the mode 1 request fails, with the server message, or null when the result itself
   * is null. id_not_return_deposit dials the service phone and id_return_deposit only dismisses.
   */
  private void showReturnDialog(String message) {
    View contentView =
        LayoutInflater.from(AccountActivity.this).inflate(R.layout.dialog_return_success_layout,
            null);
    AppCompatTextView messageText = (AppCompatTextView) contentView.findViewById(R.id.id_txt_dialog_message);
    messageText.setText(message);
    final MaterialDialog dialog =
        new MaterialDialog.Builder(AccountActivity.this).customView(contentView, false).build();
    styleDialog(dialog);
    dialog.show();
    contentView.findViewById(R.id.id_not_return_deposit)
        .setOnClickListener(v -> dialPhone(dialog, v));
    contentView.findViewById(R.id.id_return_deposit)
        .setOnClickListener(v -> dismissReturnPromptDialog(dialog, v));
  }

  private void bindViews() {
    moneyText = (AppCompatTextView) findViewById(R.id.id_txt_money);
    moneyEdit = (AppCompatEditText) findViewById(R.id.id_edit_money);
    moneyView = findViewById(R.id.id_view_money);
    moneyView.setOnClickListener(this);
    weChatPayView = findViewById(R.id.id_view_we_chat_pay);
    weChatPayView.setOnClickListener(this);
    weChatCheck = (AppCompatImageView) weChatPayView.findViewById(R.id.id_img_right);
    aliPayView = findViewById(R.id.id_view_ali_pay);
    aliPayView.setOnClickListener(this);
    aliPayCheck = (AppCompatImageView) aliPayView.findViewById(R.id.id_img_right);
    chargeButton = (AppCompatButton) findViewById(R.id.id_btn_charge);
    chargeButton.setOnClickListener(this);
  }

  private void close(View view) {
    finish();
  }

  private void setChargeButtonText(String text) {
    chargeButton.setText(text);
  }

  /**
   * Confirmation step of the return flow. Cancel just dismisses; confirm calls
   * onDepositReturnConfirmed, which sends the mode 0 request.
   */
  private void showReturnDepositDialog() {
    View contentView =
        LayoutInflater.from(AccountActivity.this).inflate(R.layout.dialog_return_deposit_layout,
            null);
    MaterialDialog dialog =
        new MaterialDialog.Builder(AccountActivity.this).customView(contentView, false).build();
    styleDialog(dialog);
    dialog.show();
    contentView.findViewById(R.id.id_not_return_deposit)
        .setOnClickListener(v -> dismissDepositDialog(dialog, v));
    contentView.findViewById(R.id.id_return_deposit)
        .setOnClickListener(v -> onDepositReturnConfirmed(dialog, v));
  }

  /**
   * Builds the final {"mode":0} request and sets mode to 0, so the coming response is routed to
   * the success or failure dialog.
   */
  private HashMap<String, Object> requestDepositReturnConfirm() {
    HashMap<String, Object> map = new HashMap<>();
    map.put("mode", 0);
    String json = new Gson().toJson(map);
    mode = 0;
    return URLHelper.depositReturn(json);
  }

  /**
   * Builds the first-step {"mode":1} request; used by both the toolbar button and the options menu
   * item.
   */
  private HashMap<String, Object> requestDepositReturn() {
    HashMap<String, Object> map = new HashMap<>();
    map.put("mode", 1);
    String json = new Gson().toJson(map);
    mode = 1;
    return URLHelper.depositReturn(json);
  }

  /**
   * The static dismiss helpers ignore the clicked view. They differ only in which dialog wires
   * them.
   */
  static void dismissDepositDialog(MaterialDialog dialog, View view) {
    dialog.dismiss();
  }

  private void showDepositReturnSuccess() {
    View contentView =
        LayoutInflater.from(AccountActivity.this)
            .inflate(R.layout.dialog_return_deposit_success_layout, null);
    MaterialDialog dialog =
        new MaterialDialog.Builder(AccountActivity.this).customView(contentView, false).build();
    styleDialog(dialog);
    dialog.show();
    contentView.findViewById(R.id.id_know)
        .setOnClickListener(v -> dismissReturnResultDialog(dialog, v));
  }

  static void dismissReturnPromptDialog(MaterialDialog dialog, View view) {
    dialog.dismiss();
  }

  /**
   * Shown when the mode 0 response is null or not successful.
   */
  private void showDepositReturnFailure() {
    View contentView =
        LayoutInflater.from(AccountActivity.this)
            .inflate(R.layout.dialog_return_deposit_failure_layout, null);
    MaterialDialog dialog =
        new MaterialDialog.Builder(AccountActivity.this).customView(contentView, false).build();
    styleDialog(dialog);
    dialog.show();
    contentView.findViewById(R.id.id_know)
        .setOnClickListener(v -> dismissChargeDialog(dialog, v));
  }

  static void dismissReturnResultDialog(MaterialDialog dialog, View view) {
    dialog.dismiss();
  }

  private void selectWeChatPay() {
    payChannel = PayChannel.WxPay;
    aliPayCheck.setVisibility(View.GONE);
    weChatCheck.setVisibility(View.VISIBLE);
    setChargeButtonText(getStringResource(R.string.charge_by_wechat));
  }

  /**
   * Opens the dialer prefilled with the tel extra without placing a call. When no number was
   * passed, it only dismisses the dialog.
   */
  final void dialPhone(MaterialDialog dialog, View view) {
    if (!TextUtils.isEmpty(telephone)) {
      Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    }
    dialog.dismiss();
  }

  private void selectAliPay() {
    payChannel = PayChannel.AliPay;
    aliPayCheck.setVisibility(View.VISIBLE);
    weChatCheck.setVisibility(View.GONE);
    setChargeButtonText(getStringResource(R.string.charge_by_alipay));
  }

  /**
   * The dialog is dismissed after the request is dispatched; the outcome arrives later in
   * onDepositResponse.
   */
  final void onDepositReturnConfirmed(MaterialDialog dialog, View view) {
    ((AccountPresenter) presenter).returnDeposit(requestDepositReturnConfirm());
    dialog.dismiss();
  }

  /**
   * Empty text, unparsable text, a value of 0 or below, or a value above 10000 each show a toast
   * and stop. For example, "50" starts PayActivity with 50.0, "abc" hits the catch, and "10000"
   * passes while "10000.01" is rejected.
   */
  private void validateAndCharge() {
    String money = moneyEdit.getText().toString();
    if (TextUtils.isEmpty(money)) {
      T.showShort(this, getStringResource(R.string.input_money_empty_tip));
    } else {
      double value = 0;
      try {
        value = Double.valueOf(money);
      } catch (Exception e) {
        T.showShort(this, getStringResource(R.string.input_valid_money_tip));
        return;
      }
      if (value <= 0) {
        T.showShort(this, getStringResource(R.string.input_money_down_limit));
      } else if (value > 10000) {
        T.showShort(this, getStringResource(R.string.input_money_up_limit));
      } else {
        if (payChannel == PayChannel.WxPay) {
          // Both channels pass 1, -1L, -1L after the amount; only the channel code and request
          // code differ, and onActivityResult accepts either code.
          startActivityForResult(PayActivity.newIntent(Double.valueOf(money), 2, 1,
              -1L, -1L), 2);
        } else {
          startActivityForResult(PayActivity.newIntent(Double.valueOf(money), 1, 1, -1L,
              -1L), 1);
        }
      }
    }
  }

  static void dismissChargeDialog(MaterialDialog dialog, View view) {
    dialog.dismiss();
  }

  protected AccountPresenter newPresenter() {
    return new AccountPresenter();
  }

  /**
   * For mode 1, success opens the confirm dialog and failure shows the server message. For mode 0,
   * it shows the success or failure dialog. A null result counts as failure in both branches.
   */
  @Override public void onDepositResponse(CommonDataModel result) {
    if (mode == 1) {
      if (result != null && result.success) {
        showReturnDepositDialog();
      } else {
        showReturnDialog(result != null ? result.message : null);
      }
    } else if (mode == 0) {
      if (result != null && result.success) {
        showDepositReturnSuccess();
      } else {
        showDepositReturnFailure();
      }
    }
  }

  @Override protected BasePresenter createPresenter() {
    return newPresenter();
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_account_layout;
  }

  @Override protected void init(Bundle savedInstanceState) {
    super.init(savedInstanceState);
    // Defaults to -1 when absent, which never enables the return button.
    int userType = getIntent().getIntExtra("userType", -1);
    ((AppCompatImageView) findViewById(R.id.id_toolbar_left)).setOnClickListener(this::close);
    ((AppCompatTextView) findViewById(R.id.id_toolbar_title)).setText("我的账户");
    String marginStr = getIntent().getStringExtra("margin");
    // A missing or unparsable margin stays 0, which keeps the return button hidden; the parse
    // exception is ignored.
    double margin = 0;
    if (!TextUtils.isEmpty(marginStr)) {
      try {
        margin = Double.valueOf(marginStr);
      } catch (Exception e) {

      }
    }
    // For example, userType 0 with margin "200" shows the button, while userType 1 or margin "0"
    // leaves the toolbar right view untouched.
    if (userType == 0 && margin > 0) {
      //show return button
      AppCompatTextView returnButton = (AppCompatTextView) findViewById(R.id.id_toolbar_right);
      returnButton.setText(getStringResource(R.string.deposit_return));
      returnButton.setOnClickListener(this::submitCharge);
    }
    //bind views
    bindViews();
    String money = getIntent().getStringExtra("money");
    // An empty money extra shows ¥0; otherwise the raw string is prefixed, so "12.5" shows ¥12.5.
    moneyText.setText(TextUtils.isEmpty(money) ? "¥0" : ("¥" + money));
    telephone = getIntent().getStringExtra("tel");
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the two payment request codes are handled. A null data intent is ignored even with
    // RESULT_OK, and other result codes do nothing.
    if (requestCode == 1 || requestCode == 2) {
      if (data != null) {
        if (resultCode == RESULT_OK) {
          Log.e(TAG, "pay success");
          Intent intent = new Intent();
          intent.putExtra("pay", "充值成功");
          setResult(RESULT_OK, intent);
          finish();
        } else if (resultCode == RESULT_CANCELED) {
          String errorMsg = data.getStringExtra("result");
          Log.e(TAG, "pay failure:" + errorMsg);
          // The failure text from the "result" extra is only logged, not passed to
          // FailureActivity.
          startActivity(FailureActivity.newIntent());
        }
      }
    }
  }

  /**
   * Handles the targets registered in bindViews. The balance row opens billing details, the
   * payment rows switch channel, and the charge button validates and pays.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.id_view_money:
        startActivity(BillingDetailListActivity.createIntent());
        break;
      case R.id.id_view_we_chat_pay:
        selectWeChatPay();
        break;
      case R.id.id_view_ali_pay:
        selectAliPay();
        break;
      case R.id.id_btn_charge:
        validateAndCharge();
        break;
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_single_txt, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The title is set on whichever item is selected, before the id is checked. The menu item
    // sends the same mode 1 request as the toolbar button.
    item.setTitle("退还保证金");
    switch (item.getItemId()) {
      case R.id.id_menu_txt:
        ((AccountPresenter) presenter).returnDeposit(requestDepositReturn());
        break;
    }
    return true;
  }
}
