package com.fendatix.common.netstate;

/**
 * 类描述：网络连接变化的观察者，由 NetStateReceiver 通知
 */
public interface NetChangeObserver {

    /**
     * 网络已连接
     *
     * @param type 网络类型，ConnectivityManager.TYPE_*
     */
    void onNetConnected(int type);

    /**
     * 网络已断开
     */
    void onNetDisConnected();
}
