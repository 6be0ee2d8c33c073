/*
 * Event with a tip message; the constructor replaces the default text, even with null.
 */
package com.fendatix.base.event;

public class ReLoginEvent extends BaseEvent {
    public String mReLoginTip = "授权过期，请重新登录！";

    public ReLoginEvent(String reLoginTip) {
        this.mReLoginTip = reLoginTip;
    }
}
