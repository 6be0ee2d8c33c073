/*
 * Runs an SMS-code login screen: the user types an 11-character mobile number, asks for a code,
 * and then submits the number with that code. Click handlers route through sendSmsCode and login,
 * which check the input, build a JSON-backed request map and hand it to the presenter. The
 * presenter reports back through showLoginData and showLogin. A LoginHandler shares the countdown
 * field with the fragment and ticks once a second to relabel the send-code button and later
 * re-enable it. init must run before any click, because it creates the handler that sendSmsCode
 * and showLogin use.
 */
package com.fendatix.rainbow.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.model.LoginModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.support.helper.RouterHelper;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.SPUtils;
import com.fendatix.common.utils.android.T;
import com.fendatix.common.utils.android.ViewClickUtils;
import com.fendatix.corelib.ZRouterApplication;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.presenter.login.LoginPresenter;
import com.fendatix.rainbow.login2.LoginView;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LoginFragment
	extends DkBaseFragment<LoginView, LoginPresenter>
	implements View.OnClickListener, LoginView
{
	private AppCompatImageView clearImage;			//清除按钮
	private TextInputEditText  mobileEdit;			//手机号码
	private TextInputEditText  codeEdit;			//验证码
	private AppCompatButton    sendCodeButton;      //发送验证码
	private AppCompatButton    loginButton;         //登陆
	private AppCompatTextView  agreementText;       //用户协议

	/**
	 * 验证码等待数
	 */
	private static int countdownSeconds = 60;

	/**
	 * 消息定义
	 */
	private static final int MSG_COUNTDOWN = 1;


	private int countdown = countdownSeconds;
	/**
	 * Created in init and cleared in onDestroy; it carries the one-second countdown ticks.
	 */
	private LoginHandler handler;

	public static LoginFragment newInstance()
	{
		Bundle args = new Bundle();
		LoginFragment loginFragment = new LoginFragment();
		loginFragment.setArguments(args);
		return loginFragment;
	}

	/**
	 * Bundles mobile, smsCode and the push SDK's client id into JSON, then lets URLHelper.loginV2
	 * turn that into the request map the presenter sends.
	 */
	private HashMap<String, Object> requestLogin(String mobile, String smsCode)
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("mobile", mobile);
		params.put("smsCode", smsCode);
		params.put("cid", PushManager.getInstance().getClientid(getActivity()));
		return URLHelper.loginV2(new Gson().toJson(params));
	}

	/**
	 * Checks only for emptiness and exact length, not for digits: a 10-character entry fails with
	 * mobile_invalid, while any 11 characters pass. Each failure shows its own toast.
	 */
	private boolean isMobileValid(String mobile)
	{
		if (TextUtils.isEmpty(mobile)) {
			T.showShort(getActivity(), getStringResource(R.string.mobile_empty));
			return false;
		} else if (mobile.length() != 11) {
			T.showShort(getActivity(), getStringResource(R.string.mobile_invalid));
			return false;
		}
		return true;
	}

	private HashMap<String, Object> requestSmsCode(String mobile)
	{
		HashMap<String, Object> params = new HashMap<>();
		// The code request names the number username, unlike the login request, which uses the
		// mobile key.
		params.put("username", mobile);
		return URLHelper.sendLoginSms(new Gson().toJson(params));
	}

	private void initViews(View rootView)
	{
		sendCodeButton = (AppCompatButton) rootView.findViewById(R.id.id_code_btn);
		sendCodeButton.setOnClickListener(this);
		mobileEdit = (TextInputEditText) rootView.findViewById(R.id.id_mobile_edit);

		clearImage = (AppCompatImageView) rootView.findViewById(R.id.id_img_clear);

		//清空手机号
		clearImage.setOnClickListener(v -> mobileEdit.setText(""));

	 	/*输入框监听*/
		mobileEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				String mobile = s.toString().trim();
				// The text is trimmed first, so an entry of only spaces hides the clear button.
				if (!TextUtils.isEmpty(mobile) && mobile.length() > 0) {
					clearImage.setVisibility(View.VISIBLE);
				} else {
					clearImage.setVisibility(View.GONE);
				}
			}
		});

		codeEdit = (TextInputEditText) rootView.findViewById(R.id.id_code_edit);
		loginButton = (AppCompatButton) rootView.findViewById(R.id.id_btn_login);
		loginButton.setOnClickListener(this);
		agreementText = (AppCompatTextView) rootView.findViewById(R.id.id_txt_zx_agreement);
		agreementText.setOnClickListener(this);
	}


	/**
	 * Stops any pending tick, restores the full wait and makes the button usable again; it runs
	 * when a tick finds countdown at zero.
	 */
	private void resetCountdown(LoginFragment fragment)
	{
		fragment.handler.removeCallbacksAndMessages(null);
		fragment.countdown = countdownSeconds;
		fragment.sendCodeButton.setText(getStringResource(R.string.sms_code_tip_normal));
		fragment.sendCodeButton.setClickable(true);
	}

	@Override
	public void showLogin(LoginModel data)
	{
		// Success needs a non-empty token; the saved mobile is the current trimmed text of the
		// field.
		if (null != data && !TextUtils.isEmpty(data.token)) {
			App.saveUserMobile(mobileEdit.getText().toString().trim());
			if (!TextUtils.isEmpty(data.token)) {
				SPUtils.put(ZRouterApplication.getCoreApplication(), "token", data.token);
			}
			// Pending ticks are dropped before the activity finishes and returns the login model
			// to its caller as RESULT_OK.
			handler.removeCallbacksAndMessages(null);
			Intent resultIntent = new Intent();
			resultIntent.putExtra("login", data);
			getActivity().setResult(getActivity().RESULT_OK, resultIntent);
			getActivity().finish();
			hideSoftKey(codeEdit);
		} else {
			T.showShort(getActivity(), getStringResource(R.string.login_failure));
		}
	}

	@Override
	public void showLoginData(CommonDataModel data)
	{
		if (null != data && data.success) {
			T.showShort(getActivity(), getStringResource(R.string.sms_code_success));
		} else {
			T.showShort(getActivity(), getStringResource(R.string.sms_code_failure));
		}
	}

	@Override
	protected LoginPresenter createPresenter()
	{
		return new LoginPresenter();
	}

	public void sendSmsCode()
	{
		String mobile = mobileEdit.getText().toString();
		if (!isMobileValid(mobile)) {
			return;
		}
		// Clearing queued messages first keeps a single tick chain even on repeated sends, and the
		// first tick goes out with no delay so the label changes at once.
		sendCodeButton.setClickable(false);
		handler.removeCallbacksAndMessages(null);
		handler.sendEmptyMessage(MSG_COUNTDOWN);
		presenter.sendSmsCode(requestSmsCode(mobile));
	}

	public void login()
	{
		String mobile = mobileEdit.getText().toString();
		if (!isMobileValid(mobile)) {
			return;
		}
		String smsCode = codeEdit.getText().toString();
		// An empty code stops here with a toast, and no request is sent.
		if (TextUtils.isEmpty(smsCode)) {
			T.showShort(getActivity(), getStringResource(R.string.sms_code_empty));
		} else {
			presenter.loginBySmsCode(requestLogin(mobile, smsCode));
		}
	}


	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_login_layout;
	}


	@Override
	protected void init(Bundle savedInstanceState, View rootView)
	{
		super.init(savedInstanceState, rootView);
		handler = new LoginHandler(this);
		initViews(rootView);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.id_code_btn://验证码获取
				if (!ViewClickUtils.isFastClick(v)) {
					sendSmsCode();
				}
				break;
			case R.id.id_btn_login://登陆
				// Login taps less than 1000 ms apart are ignored; the other two targets use
				// isFastClick instead.
				if (!ViewClickUtils.isSpecificTimeClick(v, 1000L)) {
					login();
				}

				break;
			case R.id.id_txt_zx_agreement://用户服务协议
				if (!ViewClickUtils.isFastClick(v)) {
					RouterHelper.Web.routeWeb(getActivity(), "TYPE_USER_AGREEMENT", null);
				}
				break;
		}
	}


	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Removing queued ticks here keeps the countdown from touching views after the fragment is
		// gone.
		if (null != handler) {
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
	}

	@Override
	public void titleLeftClicked()
	{
		super.titleLeftClicked();
		hideSoftKey(codeEdit);
	}

	/**
	 * Holds the fragment weakly so a queued tick does not keep it alive; a tick that arrives after
	 * the fragment has been collected does nothing.
	 */
	private static class LoginHandler extends Handler
	{
		private WeakReference<LoginFragment> fragmentRef;

		public LoginHandler(LoginFragment fragment)
		{
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_COUNTDOWN:
					if (null == fragmentRef || null == fragmentRef.get()) {
						return;
					}
					LoginFragment fragment = fragmentRef.get();
					// Each tick shows the current value and then decrements it. Starting at 60,
					// the button reads 60 down to 1 over about 59 seconds, and the tick one second
					// after it shows 1 finds 0 and resets.
					if (fragment.countdown <= 0) {
						fragment.resetCountdown(fragment);
					} else {
						fragment.sendCodeButton.setText(String.format(fragment.getResources().getString(R.string.sms_code_tip_waitting), fragment.countdown--));
						fragment.handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000L);
					}
					break;
			}
		}
	}
}
