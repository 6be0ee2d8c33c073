/*
 * Runs a single payment per launch, driven by the extras that newIntent packs and onCreate checks.
 * On the Ali path, mainService returns an order string, a worker thread hands it to PayTask.pay,
 * and the raw result travels back through PayHandler; status "9000" triggers a callback request
 * and then a RESULT_OK finish. On the Wx path, the server's reply is copied into a request for
 * wxApi, and the outcome arrives as an ACTION_ACTIVITY_DEAD local broadcast. Rejected input,
 * request errors and unsuccessful results end in finishWithResult with RESULT_CANCELED. onDestroy
 * cancels the subscriptions, unregisters the receiver and clears pending handler messages.
 */
package com.fendatix.rainbow.activity.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import c.i.c_2;
import c.j_2;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.fendatix.base.data.MainService;
import com.fendatix.base.model.AliPayModel;
import com.fendatix.base.model.CommonDataModel;
import com.fendatix.base.model.ResultStringModel;
import com.fendatix.base.model.WxPayModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.NetUtils;
import com.fendatix.base.support.utils.T;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.rainbow.app.App;
import com.google.gson.Gson;
import com.tencent.b.b.j.d;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PayActivity extends AppCompatActivity {

    /**
     * These are both the "type" extra and, in DemoPayActivity, the request code passed to
     * startActivityForResult.
     */
    public static final int REQUEST_TYPE_ALI = 1;
    public static final int REQUEST_TYPE_WX = 2;

    /**
     * onCreate accepts only these two values and 0 for paymentType; it is sent to the server as
     * "type" by both param builders.
     */
    private static final int PAYMENT_TYPE_ALI = 1;
    private static final int PAYMENT_TYPE_WX = 2;
    private static final String TAG = PayActivity.class.getSimpleName();
    /**
     * DeadBroadcastReceiver is registered for this action only on the Wx path, so the broadcast
     * ends this activity only when it is waiting on Wx.
     */
    public static String ACTION_ACTIVITY_DEAD = "ACTIVITY_DEAD";
    protected c.l.b_2 subscriptions = new c.l.b_2();
    private com.tencent.b.b.j.a_2 wxApi;
    private double money;
    private PayHandler handler;
    /**
     * Set by PayHandler from the Ali SDK result and sent back to the server in the Ali callback
     * request.
     */
    private String result = "";
    private MainService mainService;
    private MaterialDialog progressDialog;
    private int paymentType = -1;
    /**
     * -1 means "not given"; both param builders test for it to choose between order and amount and
     * to decide whether to add a coupon.
     */
    private long orderId = -1;
    private long couponId = -1;
    private DeadBroadcastReceiver deadReceiver;

    /**
     * The keys and types written here must match the getXxxExtra calls in onCreate, whose defaults
     * make a missing extra fail validation.
     */
    public static Intent newIntent(double money, int type, int paymentType, long orderId, long couponId) {
        Intent intent = new Intent(App.getCoreApplication(), PayActivity.class);
        intent.putExtra("money", money);
        intent.putExtra("type", type);
        intent.putExtra("paymentType", paymentType);
        intent.putExtra("orderId", orderId);
        intent.putExtra("couponId", couponId);
        return intent;
    }

    private Map<String, Object> buildAliPayParams(double money) {
        // String concatenation gives Java's double text, for example 12.5 becomes "12.5" and 10
        // becomes "10.0".
        String moneyString = money + "";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("type", paymentType);
        // An order id takes precedence over the amount: orderId 42 gives {type=1, order=42} with
        // no amount key.
        if (orderId != -1) {
            paramsMap.put("order", orderId);
        } else {
            paramsMap.put("amount", moneyString);
        }
        if (couponId != -1) {
            paramsMap.put("coupon", couponId);
        }
        Log.e(TAG, "支付宝请求串的参数：" + paramsMap);
        // paramsMap.toString() yields HashMap text such as "{type=1, amount=12.5}", not JSON,
        // whereas the other builders serialise with Gson.
        return URLHelper.getAliPayRequestMap(paramsMap.toString());
    }

    private Map<String, Object> buildAliPayCallBackParams(String result) {
        Map<String, Object> params = new HashMap<>();
        params.put("resultInfo", result);
        Log.e(TAG, "支付宝resultInfo:" + result);
        // The SDK result is wrapped as the JSON object {"resultInfo": result} before being passed
        // on.
        return URLHelper.getAliPayCallBackMap(new Gson().toJson(params));
    }

    private void handleAliPayResult(CommonDataModel<ResultStringModel> model) {
        // The order string from the server must be present and non-empty before the SDK is called;
        // any other reply cancels.
        if (model != null && model.success && model.data != null && !TextUtils.isEmpty(model.data.result)) {
            startAliPayTask(model.data.result);
        } else {
            finishWithFailure();
        }
    }

    private void invokeWxPay(WxPayModel model) {
        try {
            // The server reply's fields are copied one by one into the request that wxApi.a
            // receives.
            com.tencent.b.b.i.a_2 request = new com.tencent.b.b.i.a_2();
            request.c = (model.getAppid());
            request.d = (model.getPartnerid());
            request.e = (model.getPrepayid());
            request.f = (model.getNoncestr());
            request.g = (model.getTimestamp());
            request.h = (model.getPackageX());
            request.i = (model.getSign());
            T.showShort(this, "正在调起微信支付...");
            wxApi.a(request);
        } catch (Error e) {
            e.printStackTrace();
            finishOnWxError();
        }
    }

    private void handleAliPayError(Throwable e) {
        finishWithResult("");
    }

    private Map<String, Object> buildWxPayParams(double money) {
        Map<String, Object> params = new HashMap<>();
        // The Wx request also carries the device's local IP address, which the Ali request does
        // not.
        params.put("ipaddress", NetUtils.getLocalIpAddress(App.getCoreApplication()));
        params.put("type", paymentType);
        if (orderId != -1) {
            params.put("order", orderId);
        } else {
            params.put("amount", money);
        }
        if (couponId != -1) {
            params.put("coupon", couponId);
        }
        return URLHelper.getWxPayParams(new Gson().toJson(params));
    }

    private void handleWxPayResult(CommonDataModel<WxPayModel> model) {
        // Unlike the Ali path, the payload's fields are not checked before being used.
        if (model != null && model.success && model.data != null) {
            invokeWxPay(model.data);
        } else {
            finishOnWxError();
        }
    }

    private void startAliPayTask(String orderInfo) {
        Log.e(TAG, "payInfo------------>" + orderInfo);
        // PayTask.pay blocks, so it runs on its own thread; the result returns to the thread that
        // created the handler through PayHandler.
        Runnable aliPayTask = () -> payWithAliSdk(orderInfo);
        Thread payThread = new Thread(aliPayTask);
        payThread.start();
    }

    private void handleWxPayError(Throwable e) {
        finishWithResult("");
    }

    private void finishWithResult(String result) {
        // The message is shown only when non-empty, but the result code is always RESULT_CANCELED,
        // even for the "8000" status.
        if (!TextUtils.isEmpty(result)) {
            T.showShort(this, result);
        }
        Intent data = new Intent();
        data.putExtra("result", result);
        setResult(RESULT_CANCELED, data);
        finish();
    }

    private void registerDeadReceiver() {
        deadReceiver = new DeadBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_ACTIVITY_DEAD);
        // Registered with the local broadcast manager, so only broadcasts sent within this app
        // through it are received; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(deadReceiver, intentFilter);
    }

    private void finishWithSuccess(String result) {
        Intent data = new Intent();
        data.putExtra("result", result);
        // Shown in DemoPayActivity only if the caller checks for RESULT_OK, which its result check
        // does not.
        setResult(RESULT_OK, data);
        finish();
    }

    private void finishWithFailure() {
        finishWithResult("");
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    final void payWithAliSdk(String orderInfo) {
        PayTask payTask = new PayTask(this);
        payTask.checkAccountIfExist();
        // This runs on the worker thread from startAliPayTask; handler is null once onDestroy has
        // run, and the null check then drops a late result.
        String resultInfo = payTask.pay(orderInfo);
        Message msg = new Message();
        // what = 1 is the only case PayHandler handles.
        msg.what = 1;
        msg.obj = resultInfo;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    private void finishOnWxError() {
        finishWithResult("");
    }

    public void showLoading() {
        // Built once and reused; the isShowing check stops a second request from showing it twice.
        if (progressDialog == null) {
            progressDialog = new MaterialDialog.Builder(this)
                    .b("请稍候...")
                    .a(true, 0)
                    .a(false).i();
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void requestAliPay(Map<String, Object> params) {
        showLoading();
        // Each request is added to subscriptions so onDestroy can cancel it if the activity goes
        // away mid-request.
        subscriptions.a(mainService.aliPayRequest(params)
                .d(c_2.e())
                .a(c.a.b.a_2.a())
                .b(new j_2<CommonDataModel<ResultStringModel>>() {
                    @Override
                    public void onCompleted() {
                        Log.e(TAG, "getAliPayInfo onCompleted");
                        hideLoading();
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        Log.e(TAG, "getAliPayInfo onError:" + throwable);
                        hideLoading();
                        handleAliPayError(throwable);
                    }

                    @Override
                    public void onNext(CommonDataModel<ResultStringModel> model) {
                        // The SDK thread is started here while the loading dialog is still up;
                        // onCompleted hides it.
                        Log.e(TAG, "getAliPayInfo onNext:" + model.toString());
                        handleAliPayResult(model);
                    }
                }));
    }

    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void requestAliPayCallBack(Map<String, Object> params) {
        showLoading();
        subscriptions.a(mainService.aliPayCallBack(params)
                .d(c_2.e())
                .a(c.a.b.a_2.a())
                .b(new j_2<CommonDataModel<ResultStringModel>>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                        Log.e(TAG, "aliPayCallBack onCompleted");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        hideLoading();
                        Log.e(TAG, "aliPayCallBack onError:" + throwable);
                        // The SDK already reported status 9000 by this point, so a failed callback
                        // still finishes with RESULT_OK, with the error in the message.
                        finishWithSuccess("charge success but callback error:" + throwable);
                    }

                    @Override
                    public void onNext(CommonDataModel<ResultStringModel> model) {
                        Log.e(TAG, "aliPayCallBack success:" + model.toString());
                        // The callback reply's content is not checked; any delivered value counts
                        // as success.
                        finishWithSuccess("");
                    }
                }));
    }

    public void requestWxPay(Map<String, Object> params) {
        showLoading();
        subscriptions.a(mainService.wxPayRequest(params)
                .d(c_2.e())
                .a(c.a.b.a_2.a())
                .b(new j_2<CommonDataModel<WxPayModel>>() {
                    @Override
                    public void onCompleted() {
                        Log.e(TAG, "getWxPayInfo onCompleted");
                        hideLoading();
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        Log.e(TAG, "getWxPayInfo onError:" + throwable);
                        hideLoading();
                        handleWxPayError(throwable);
                    }

                    @Override
                    public void onNext(CommonDataModel<WxPayModel> model) {
                        Log.e(TAG, "getWxPayInfo onNext:" + model.toString());
                        handleWxPayResult(model);
                    }
                }));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults make absent extras fail the checks below; for example, a missing money gives
        // -1, which is <= 0, so the activity cancels.
        money = intent.getDoubleExtra("money", -1);
        int type = intent.getIntExtra("type", 0);
        paymentType = intent.getIntExtra("paymentType", -1);
        orderId = intent.getLongExtra("orderId", -1);
        couponId = intent.getLongExtra("couponId", -1);
        if ((type != REQUEST_TYPE_ALI) && (type != REQUEST_TYPE_WX)) {
            finishWithResult("");
            return;
        }
        // 0 is accepted as well as the two named constants.
        if ((paymentType != PAYMENT_TYPE_ALI) && (paymentType != 0) && (paymentType != PAYMENT_TYPE_WX)) {
            finishWithResult("");
            return;
        }
        // Payment type 2 needs an order id, since the amount alone is not accepted for it.
        if (paymentType == 2 && orderId == -1) {
            finishWithResult("");
            return;
        }
        if (money <= 0) {
            finishWithResult("");
            return;
        }
        // Created only after validation, so an early exit leaves handler null and onDestroy skips
        // it.
        handler = new PayHandler(this);
        mainService = ManagerFactory.getFactory().getManager(MainService.class);
        if (type == REQUEST_TYPE_ALI) {
            requestAliPay(buildAliPayParams(money));
        } else if (type == REQUEST_TYPE_WX) {
            wxApi = d.a(this, "YOUR_WX_APP_ID");
            // The receiver is registered before the request, so it is in place before the result
            // broadcast can arrive.
            registerDeadReceiver();
            requestWxPay(buildWxPayParams(money));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscriptions != null) {
            if (!subscriptions.isUnsubscribed()) {
                subscriptions.unsubscribe();
            }
        }
        if (deadReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(deadReceiver);
        }
        if (handler != null) {
            // Clears any queued SDK result and nulls the handler, so payWithAliSdk's worker thread
            // sends nothing to a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    /**
     * Only code "0" counts as success; a missing or different code cancels, and a null intent is
     * ignored.
     */
    private class DeadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "Pay Activity DeadBroadcast");
            if (intent != null) {
                Log.e(TAG, "Pay Activity DeadBroadcast111");
                String code = intent.getStringExtra("code");
                if (!TextUtils.isEmpty(code)) {
                    if (code.equals("0")) {
                        Log.e(TAG, "Pay Activity DeadBroadcast2222");
                        finishWithSuccess("");
                        return;
                    }
                }
                finishWithResult("");
            }
        }
    }

    /**
     * Static with a weak reference, so a queued message does not keep a destroyed activity alive;
     * a cleared reference drops the message.
     */
    private static class PayHandler extends Handler {
        private WeakReference<PayActivity> activityRef;

        public PayHandler(PayActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef != null) {
                PayActivity activity = activityRef.get();
                if (activity != null) {
                    switch (msg.what) {
                        case 1:
                            // AliPayModel splits the raw SDK string; its result text is kept on
                            // the activity for the callback request.
                            AliPayModel payResult = new AliPayModel((String) msg.obj);

                            activity.result = payResult.getResult();

                            String resultStatus = payResult.getResultStatus();
                            // 判断resultStatus 为“9000”则代表支付成功
                            if (TextUtils.equals(resultStatus, "9000")) {
                                // 支付成功后接口回调
                                activity.requestAliPayCallBack(activity.buildAliPayCallBackParams(activity.result));
                            } else {
                                // 判断resultStatus 为非"9000"则代表可能支付失败
                                // "8000"代表支付结果确认中
                                if (TextUtils.equals(resultStatus, "8000")) {
                                    Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                                    // The "8000" status finishes as RESULT_CANCELED with this text
                                    // as the result extra.
                                    activity.finishWithResult("支付结果确认中");
                                } else {
                                    // 其他值判断为支付失败
                                    Toast.makeText(activity, "支付失败，请重试", Toast.LENGTH_SHORT).show();
                                    activity.finishWithResult("支付失败，请重试");
                                }
                            }
                            break;
                    }
                }
            }
        }
    }
}
