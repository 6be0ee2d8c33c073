/*
 * Event holding an app-update URL and a force-update flag kept as a String, both set by the
 * constructor.
 */
package com.fendatix.base.event;

/**
 * 类描述：程序版本更新事件
 */
public class AppUpdateEvent extends BaseEvent {
    public String mIsForceUpdate;//是否强制更新
    public String mUrl;

    public AppUpdateEvent(String isForceUpdate, String url) {
        this.mIsForceUpdate = isForceUpdate;
        this.mUrl = url;
    }
}
