package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for ShareSDK's WechatHandlerActivity: the screen WeChat opens in the app
 * (WXEntryActivity). With no WeChat here no message ever comes, so it closes at once; a
 * subclass overrides the two callbacks for the messages WeChat would pass.
 */
public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /** WeChat asks the app for content. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat shows content the app shared earlier. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
