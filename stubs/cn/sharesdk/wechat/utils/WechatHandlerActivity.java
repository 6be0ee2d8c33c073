package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

/**
 * Stand-in for ShareSDK's WechatHandlerActivity: the screen WeChat opens in the app
 * (WXEntryActivity). WeChat's request comes in the intent's extras in the WeChat opensdk's bundle
 * form (BaseReq.toBundle): a "get message" request (WeChat asks the app for content) or a "show
 * message" request (WeChat shows content the app shared) is handed to the matching callback, which
 * a subclass overrides; then the screen closes. With no WeChat here, only a test sends one.
 */
public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            switch (extras.getInt("_wxapi_command_type")) {
                case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                    onGetMessageFromWXReq(new WXMediaMessage());
                    break;
                case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                    onShowMessageFromWXReq(message(new ShowMessageFromWX.Req(extras).message));
                    break;
                default:
                    break;
            }
        }
        finish();
    }

    /** ShareSDK's form of WeChat's message. */
    private static WXMediaMessage message(com.tencent.mm.opensdk.modelmsg.WXMediaMessage wx) {
        if (wx == null) {
            return null;
        }
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = wx.title;
        msg.description = wx.description;
        if (wx.mediaObject instanceof com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) {
            WXAppExtendObject app = new WXAppExtendObject();
            app.extInfo = ((com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) wx.mediaObject).extInfo;
            app.filePath = ((com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) wx.mediaObject).filePath;
            msg.mediaObject = app;
        }
        return msg;
    }

    /** WeChat asks the app for content. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat shows content the app shared earlier. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
