package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's WeChat WXAppExtendObject: app data carried by a WXMediaMessage.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
    public String filePath;
}
