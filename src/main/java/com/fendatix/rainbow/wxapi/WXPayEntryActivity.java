/*
 * Receives WeChat payment results and passes them on to the app's payment screen. onCreate and
 * onNewIntent both feed the incoming intent to the WeChat API, which calls back into onResp. For a
 * pay response it shows a failure toast when needed, sends the result code as a local broadcast
 * and closes itself.
 */
package com.fendatix.rainbow.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.fendatix.base.activity.pay.PayActivity;
import com.fendatix.common.utils.android.T;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调
 */

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    /**
     * Created in onCreate, so onNewIntent depends on onCreate having run first.
     */
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Parses the WeChat result carried by the intent and dispatches it to onReq or onResp on
        // this activity.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return the new result rather
        // than the first one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment responses are handled; any other response type is ignored and the activity
        // stays open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // An error code of 0 means success, so only non-zero codes show the "payment failed"
            // toast.
            if(resp.errCode!=0){
                T.showShort(this,"支付失败");
            }
            Intent intent = new Intent();
            intent.setAction(PayActivity.ACTIVITY_DEAD);
            // The code is sent as text, e.g. -2 becomes "-2". The broadcast is sent for success
            // and failure alike.
            intent.putExtra("code", resp.errCode+"");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            this.finish();
        }
    }
}
