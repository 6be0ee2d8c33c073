package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's WeChat WXMediaMessage: a message exchanged with WeChat.
 */
public class WXMediaMessage {
    public String title;
    public String description;
    public IMediaObject mediaObject;

    /** The content of a WXMediaMessage. */
    public interface IMediaObject {
    }
}
