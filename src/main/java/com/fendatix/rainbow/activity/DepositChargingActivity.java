/*
 * Shows a deposit amount and account, lets the user choose WeChat or Alipay, and starts
 * PayActivity for the chosen method. The visibility of the two check icons is the only record of
 * the choice: WeChat is used only if its check is visible, otherwise Alipay. A successful payment
 * is passed back to the caller with a "pay" extra and the screen finishes; a cancelled one opens
 * FailureActivity and leaves this screen open.
 */
package com.fendatix.rainbow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;

import com.fendatix.base.activity.DkBaseActivity;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.activity.failure.FailureActivity;
import com.fendatix.rainbow.activity.pay.PayActivity;
import com.fendatix.rainbow.app.App;

public class DepositChargingActivity extends DkBaseActivity implements View.OnClickListener {
	private AppCompatTextView moneyText;
	private AppCompatTextView accountText;
	private View weChatPayView;
	private View aliPayView;
	private AppCompatImageView weChatCheck, aliCheck;
	private AppCompatButton buyButton;
	private AppCompatTextView agreementText;
	/**
	 * Read from the intent in init, defaulting to 0.
	 */
	private double money;

	public static Intent createIntent(String account, double money) {
		Intent intent = new Intent(App.getCoreApplication(), DepositChargingActivity.class);
		intent.putExtra("account", account);
		intent.putExtra("money", money);
		return intent;
	}

	private void initViews() {
		moneyText = (AppCompatTextView) findViewById(R.id.id_txt_money);
		accountText = (AppCompatTextView) findViewById(R.id.id_txt_account);
		weChatPayView = findViewById(R.id.id_view_we_chat_pay);
		weChatPayView.setOnClickListener(this);
		aliPayView = findViewById(R.id.id_view_ali_pay);
		aliPayView.setOnClickListener(this);
		weChatCheck = (AppCompatImageView) weChatPayView.findViewById(R.id.id_img_right);
		aliCheck = (AppCompatImageView) aliPayView.findViewById(R.id.id_img_right);
		buyButton = (AppCompatButton) findViewById(R.id.id_btn_buy);
		buyButton.setOnClickListener(this);
		agreementText = (AppCompatTextView) findViewById(R.id.id_txt_agreement);
		agreementText.setOnClickListener(this);
	}

	final void onBackClick(View view) {
		finish();
	}

	private void selectAliPay() {
		weChatCheck.setVisibility(View.GONE);
		// Shows one check and hides the other, so the two choices cannot both look selected.
		aliCheck.setVisibility(View.VISIBLE);
	}

	private void selectWeChatPay() {
		aliCheck.setVisibility(View.GONE);
		weChatCheck.setVisibility(View.VISIBLE);
	}

	private void startPayment() {
		if (weChatCheck.getVisibility() == View.VISIBLE) {
			//微信
			startActivityForResult(PayActivity.newIntent(money, 2, 0, -1L, -1L), 2);
		} else {
			// The request code equals the method code passed as the second argument: 1 for Alipay
			// and 2 for WeChat. onActivityResult accepts only those two codes.
			startActivityForResult(PayActivity.newIntent(money, 1, 0, -1L, -1L), 1);
		}
	}

	@Override
	protected BasePresenter createPresenter() {
		// This screen has no presenter.
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_deposit_charging_layout;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		((AppCompatImageView) findViewById(R.id.id_toolbar_left)).setOnClickListener(this::onBackClick);
		((AppCompatTextView) findViewById(R.id.id_toolbar_title)).setText("保证金");
		initViews();
		String account = getIntent().getStringExtra("account");
		money = getIntent().getDoubleExtra("money", 0);
		accountText.setText(account);
		// Uses plain double concatenation, so 500 is shown as "¥500.0".
		moneyText.setText("¥" + money);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 || requestCode == 2) {
			// A result without data is ignored entirely, even when the payment succeeded.
			if (data == null) return;
			switch (resultCode) {
				case RESULT_OK:
					Log.e(TAG, "pay success");
					Intent intent = new Intent();
					intent.putExtra("pay", "充值成功");
					setResult(RESULT_OK, intent);
					finish();
					break;
				case RESULT_CANCELED:
					String result = data.getStringExtra("result");
					Log.e(TAG, "pay failure:" + result);
					// This screen stays open after a failure, so the user can try again.
					startActivity(FailureActivity.newIntent());
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.id_view_we_chat_pay:
				selectWeChatPay();
				break;
			case R.id.id_view_ali_pay:
				selectAliPay();
				break;
			case R.id.id_btn_buy:
				startPayment();
				break;
			case R.id.id_txt_agreement:
				startActivity(UserAgreementActivity.newIntent(2));//保证金
				break;
		}
	}
}
