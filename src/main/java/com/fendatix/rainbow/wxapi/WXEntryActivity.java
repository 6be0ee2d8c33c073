/*
 * Handles messages that WeChat sends to the app through the ShareSDK handler activity: a
 * get-message request brings up the app's own launch screen, and a show-message request reads an
 * app-extend payload when one is attached.
 */
package com.fendatix.rainbow.wxapi;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 *   处理来自微信的消息
 */
public class WXEntryActivity extends WechatHandlerActivity {


    /**
     * Looks up the launch intent of this same package, so WeChat returns the user to the app's
     * normal entry screen.
     */
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        //打开应用
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        //分享过程中产生的消息传入
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
        }


    }

}
