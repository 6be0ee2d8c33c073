/*
 * A transparent activity runs one Alipay or WeChat Pay payment and reports the outcome to its
 * caller through setResult and finish. onCreate checks the extras written by newIntent. For Alipay
 * it fetches a signed order string from the server, runs the Alipay SDK on a worker thread, passes
 * the SDK result back to the main thread through PayHandler, and posts the result to a server
 * callback. For WeChat it fetches prepay parameters, sends a PayReq to the WeChat app, and waits
 * for a local ACTIVITY_DEAD broadcast that carries the result code. The requests share
 * mSubscriptions and the modal loading dialog, and onDestroy disposes the subscriptions,
 * unregisters the receiver and clears pending handler messages.
 */
package com.fendatix.base.activity.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.fendatix.base.app.BaseApplication;
import com.fendatix.base.data.MainService;
import com.fendatix.base.model.AliPayModel;
import com.fendatix.base.model.ResultStringModel;
import com.fendatix.base.model.WxPayModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.utils.android.NetUtils;
import com.fendatix.common.utils.android.T;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * desc: 第三方支付页面
 */
public class PayActivity extends AppCompatActivity {

  /**
   * These are the accepted values of the "type" extra; onCreate finishes with failure for any
   * other value.
   */
  public static final int PAY_TYPE_ALI = 1;
  public static final int PAY_TYPE_WX = 2;
  /**
   * DeadBroadcast listens for this local broadcast action; the sender must put the WeChat result
   * in a "code" string extra.
   */
  public static String ACTIVITY_DEAD = "ACTIVITY_DEAD";
  /**
   * ali pay
   **/
  private static final int SDK_PAY_FLAG = 1;
  private static final int SDK_CHECK_FLAG = 2;
  private static final String TAG = PayActivity.class.getSimpleName();
  private MainService mManDao;
  protected CompositeDisposable mSubscriptions = new CompositeDisposable();
  private MaterialDialog mLoadingDialog;
  /**
   * Holds the "result" part of the last Alipay SDK response, which is forwarded to the server
   * callback.
   */
  private String aliPayResultInfo = "";
  private PayHandler mHandler;
  private IWXAPI mWxApi;
  private DeadBroadcast mDeadBroadcast;

  private double mPayMoney;
  /**
   * A value of -1 in these fields means the extra was not supplied.
   */
  private int mPaymentType = -1;
  private long mOrderId = -1;
  private long mCouponId = -1;

  /**
   * @param money         payment money
   * @param payType       1-alipayment 2-微信支付
   * @param mPaymentType  0-充值预付款 1-余额充值 2-订单支付
   * @param mOrderId      order id
   * @param mCouponCodeId coupon id
   */
  @NonNull
  public static Intent newIntent(double money, int payType, int mPaymentType, long mOrderId,
      long mCouponCodeId) {
    // The extra keys here must match the keys that onCreate reads.
    Intent intent = new Intent(BaseApplication.getCoreApplication(), PayActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    intent.putExtra("money", money);
    intent.putExtra("type", payType);
    intent.putExtra("paymentType", mPaymentType);
    intent.putExtra("orderId", mOrderId);
    intent.putExtra("couponId", mCouponCodeId);
    return intent;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // An empty layout serves as the content view. Tapping it finishes without calling setResult,
    // so the caller gets the default canceled code, which is 0, the same code used for failure.
    LinearLayout transparentView = new LinearLayout(this);
    setContentView(transparentView);
    transparentView.setOnClickListener(v -> finish());

    Intent intent = getIntent();
    mPayMoney = intent.getDoubleExtra("money", -1);
    int type = intent.getIntExtra("type", 0);
    mPaymentType = intent.getIntExtra("paymentType", -1);
    mOrderId = intent.getLongExtra("orderId", -1);
    mCouponId = intent.getLongExtra("couponId", -1);

    // Each validation failure calls intentResultFailure with an empty message, so it finishes with
    // result code 0 and shows no toast.
    if (type != PAY_TYPE_ALI && type != PAY_TYPE_WX) {
      intentResultFailure("");
      return;
    }

    if ((mPaymentType != PaymentType.PAYMENT_ORDER)
            && (mPaymentType != PaymentType.PAYMENT_DEPOSIT)
            && (mPaymentType != PaymentType.PAYMENT_BALANCE)) {
      intentResultFailure("");
      return;
    }

    // Only order payments require an order id; deposit and balance payments send an amount
    // instead.
    if (mPaymentType == PaymentType.PAYMENT_ORDER) {
      if (mOrderId == -1) {
        intentResultFailure("");
        return;
      }
    }

    // Money defaults to -1, so a missing extra is also rejected here, and so is 0.0.
    if (mPayMoney <= 0) {
      intentResultFailure("");
      return;
    }

    // The handler and service are created only after validation passes, so an early return leaves
    // mHandler null, and onDestroy checks for that.
    mHandler = new PayHandler(this);
    mManDao = ManagerFactory.getFactory().getManager(MainService.class);

    if (type == PAY_TYPE_ALI) {
      getAliPayInfo(getAliPayInfoMap(mPayMoney));
    } else if (type == PAY_TYPE_WX) {
      mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
      // Fails when WeChat is not installed or its supported API level is below the level needed
      // for payment.
      if (!mWxApi.isWXAppInstalled() || mWxApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
        intentResultFailure("未安装微信客户端");
      } else {
        // The receiver is registered before the request starts, so a result broadcast cannot
        // arrive before anything is listening.
        initReceiver();
        getWxPayInfo(getWxPayInfoMap(mPayMoney));
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Disposing cancels pending requests, so their callbacks do not run against a finished
    // activity.
    if (mSubscriptions != null && !mSubscriptions.isDisposed()) {
      mSubscriptions.dispose();
    }
    if (mDeadBroadcast != null) {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(mDeadBroadcast);
    }
    if (mHandler != null) {
      // Clearing messages and nulling mHandler drops late Alipay results; the pay thread checks
      // mHandler for null before sending.
      mHandler.removeCallbacksAndMessages(null);
    }
    mHandler = null;
  }

  @NonNull
  private Map<String, Object> getAliPayInfoMap(double money) {
    // A money value of 12.5 becomes "12.5". It is only sent when no order id is set, because the
    // order id takes precedence.
    String paramString = "" + money;
    // 创建订单信息
    Map<String, Object> map = new HashMap<>();
    map.put("type", mPaymentType);
    if (mOrderId != -1) {
      map.put("order", mOrderId);
    } else {
      map.put("amount", paramString);
    }
    if (mCouponId != -1) {
      map.put("coupon", mCouponId);
    }
    // The map is passed in HashMap.toString form, such as {type=0, amount=12.5}, while the WeChat
    // request below serializes its map with Gson.
    return URLHelper.getAliPayRequestMap(map.toString());
  }

  /**
   * alipay callback map
   *
   * @param resultInfo resultInfo from ali
   * @return map
   */
  @NonNull
  private Map<String, Object> getAliPayCallBackMap(String resultInfo) {
    Map<String, String> map = new HashMap<>();
    map.put("resultInfo", resultInfo);
    // Produces JSON of the form {"resultInfo":"..."}.
    return URLHelper.getAliPayCallBackMap(new Gson().toJson(map));
  }

  /**
   * wx pay request params
   */
  private Map<String, Object> getWxPayInfoMap(double money) {
    Map<String, Object> map = new HashMap<>();
    // The device's local IP address is sent with the WeChat prepay request.
    String ip = NetUtils.getLocalIpAddress(BaseApplication.getCoreApplication());
    map.put("ipaddress", ip);

    // 创建订单信息
    map.put("type", mPaymentType);
    if (mOrderId != -1) {
      map.put("order", mOrderId);
    } else {
      // The amount is sent here as a double, whereas the Alipay map sends it as a string.
      map.put("amount", money);
    }
    if (mCouponId != -1) {
      map.put("coupon", mCouponId);
    }

    return URLHelper.getWxPayParams(new Gson().toJson(map));
  }

  /**
   * Deal with receive wx pay result
   */
  private void initReceiver() {
    mDeadBroadcast = new DeadBroadcast();
    IntentFilter filter = new IntentFilter();
    filter.addAction(ACTIVITY_DEAD);
    LocalBroadcastManager.getInstance(this).registerReceiver(mDeadBroadcast, filter);
  }

  /**
   * Call when wx pay result
   */
  private class DeadBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Only the code "0" counts as success; a cancel (-2), any other code, or a missing code
      // finishes with failure.
      if (null != intent) {
        String code = intent.getStringExtra("code");
        //正确返回0,取消返回-2
        if (!TextUtils.isEmpty(code) && code.equals("0")) {
          // gateway returned success information.
          intentResultSuccess("");
        } else {
          // error or cancel
          intentResultFailure("");
        }
      }
    }
  }

  /**
   * ali pay
   */
  private static class PayHandler extends Handler {

    /**
     * A weak reference means a queued message does not keep a destroyed activity alive;
     * handleMessage returns once the reference is cleared.
     */
    private WeakReference<PayActivity> mContext;

    public PayHandler(PayActivity context) {
      mContext = new WeakReference<>(context);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (mContext == null) return;
      PayActivity context = mContext.get();
      if (context == null) return;
      switch (msg.what) {
        case SDK_PAY_FLAG: {
          AliPayModel payResult = new AliPayModel((String) msg.obj);
          context.aliPayResultInfo = payResult.getResult();
          String resultStatus = payResult.getResultStatus();

          // A status of 9000 leads to the server callback before success is reported. A status of
          // 8000 (still being confirmed) and all other statuses finish with result code 0.
          if (TextUtils.equals(resultStatus, "9000")) {
            // 判断resultStatus 为9000则代表支付成功
            context.aliPayCallBack(context.getAliPayCallBackMap(context.aliPayResultInfo));
          } else {
            // 判断resultStatus 为非“9000”则代表可能支付失败
            // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
            if (TextUtils.equals(resultStatus, "8000")) {
              Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
              context.intentResultFailure("支付结果确认中");
            } else {
              // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
              Toast.makeText(context, "支付失败，请重试", Toast.LENGTH_SHORT).show();
              context.intentResultFailure("支付失败，请重试");
            }
          }
          break;
        }
      }
    }
  }

  /**
   * getAli pay information
   *
   * @param map request params
   */
  public void getAliPayInfo(Map<String, Object> map) {
    showModalLoading();
    mSubscriptions.add(mManDao.aliPayRequest(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(model -> {
          closeModalLoading();
          dealAliPayRequestSuccess(model);
        }, e -> {
          closeModalLoading();
          dealAliPayRequestError(e);
        }));
  }

  private void dealAliPayRequestSuccess(CommonDataModel<ResultStringModel> model) {
    // Success requires the success flag, data, and a non-empty signed order string; anything else
    // counts as failure.
    if (model != null && model.success && model.data != null && !TextUtils.isEmpty(model.data.result)) {
      doAliPay(model.data.result);
    } else {
      dealAliPayRequestFailure();
    }
  }

  private void dealAliPayRequestFailure() {
    intentResultFailure("");
  }

  private void dealAliPayRequestError(Throwable e) {
    intentResultFailure("");
  }

  private void doAliPay(String orderInfo) {
    // PayTask.pay blocks until the user leaves the Alipay flow, so it runs on a new thread and
    // sends its result to the main thread through mHandler.
    Runnable payRunnable = () -> {
      // 构造PayTask 对象
      PayTask alipay = new PayTask(PayActivity.this);
      // 调用支付接口，获取支付结果
      alipay.checkAccountIfExist();
      String result = alipay.pay(orderInfo);

      Message msg = new Message();
      msg.what = SDK_PAY_FLAG;
      msg.obj = result;
      // mHandler is read on the worker thread; after onDestroy it is null and the result is
      // dropped.
      if (mHandler != null) {
        mHandler.sendMessage(msg);
      }
    };

    Thread payThread = new Thread(payRunnable);
    payThread.start();
  }

  /**
   * deal alipay callback
   *
   * @param callBackMap call back map
   */
  public void aliPayCallBack(Map<String, Object> callBackMap) {
    showModalLoading();
    mSubscriptions.add(mManDao.aliPayCallBack(callBackMap).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(model -> {
          // Both branches report success to the caller, because the payment already returned 9000;
          // on error the message includes the exception text.
          intentResultSuccess("");
          closeModalLoading();
        }, e -> {
          intentResultSuccess("charge success but callback error:" + e);
          closeModalLoading();
        }));
  }

  private void intentResultSuccess(String message) {
    Intent intent = new Intent();
    intent.putExtra("result", message);
    // Code -1 matches Activity.RESULT_OK and code 0 matches RESULT_CANCELED.
    setResult(-1, intent);  // 0-failure,-1-success
    finish();
  }

  private void intentResultFailure(String message) {
    // Only non-empty messages are shown as a toast; validation and request failures pass an empty
    // message.
    if (!TextUtils.isEmpty(message)) {
      T.showShort(this, message);
    }
    Intent intent = new Intent();
    intent.putExtra("result", message);
    setResult(0, intent);
    finish();
  }

  /**
   * deal request wx pay info
   *
   * @param map params
   */
  public void getWxPayInfo(Map<String, Object> map) {
    showModalLoading();
    mSubscriptions.add(mManDao.wxPayRequest(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(model -> {
          closeModalLoading();
          dealWxPayRequestSuccess(model);
        }, e -> {
          closeModalLoading();
          dealWxPayRequestError(e);
        }));
  }

  private void dealWxPayRequestSuccess(CommonDataModel<WxPayModel> model) {
    // Unlike the Alipay path, the individual fields are not checked before the PayReq is built.
    if (model != null && model.success && model.data != null) {
      doWxPay(model.data);
    } else {
      dealWxPayRequestFailure();
    }
  }

  private void dealWxPayRequestFailure() {
    intentResultFailure("");
  }

  private void dealWxPayRequestError(Throwable e) {
    intentResultFailure("");
  }

  private void doWxPay(WxPayModel model) {
    try {
      PayReq req = new PayReq();
      req.appId = model.getAppid();
      req.partnerId = model.getPartnerid();
      req.prepayId = model.getPrepayid();
      req.nonceStr = model.getNoncestr();
      req.timeStamp = model.getTimestamp();
      req.packageValue = model.getPackageX();
      req.sign = model.getSign();
      T.showShort(this, "正在调起微信支付...");
      // After sendReq the activity stays open until DeadBroadcast receives the WeChat result.
      mWxApi.sendReq(req);
    } catch (Error e) {
      e.printStackTrace();
      intentResultFailure("");
    }
  }

  /**
   * show modal loading dialog
   */
  public void showModalLoading() {
    // The dialog is created once and reused for later requests; it cannot be cancelled, so the
    // user cannot dismiss it while a request is pending.
    if (mLoadingDialog == null) {
      mLoadingDialog = new MaterialDialog.Builder(this)
          .content("请稍候...")
          .progress(true, 0)
          .cancelable(false)
          .show();
    }
    if (!mLoadingDialog.isShowing()) {
      mLoadingDialog.show();
    }
  }

  /**
   * close modal loading dialog
   */
  public void closeModalLoading() {
    // Does nothing if the dialog was never created.
    if (mLoadingDialog != null) {
      mLoadingDialog.dismiss();
    }
  }
}
