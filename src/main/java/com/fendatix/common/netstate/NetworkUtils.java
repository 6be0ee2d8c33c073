/*
 * Reads connection state and the active network type for NetStateReceiver. The connection check is
 * delegated to NetUtils.isConnected, while the type comes straight from ConnectivityManager.
 */
package com.fendatix.common.netstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fendatix.common.utils.android.NetUtils;

/**
 * 类描述：网络状态，供 NetStateReceiver 使用
 */
public class NetworkUtils {

    private NetworkUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 当前是否有已连接的网络
     */
    public static boolean isConnectedByState(Context context) {
        return NetUtils.isConnected(context);
    }

    /**
     * 当前活动网络的类型（ConnectivityManager.TYPE_*），没有时返回 -1
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A type is returned even when the active network is not yet connected; -1 appears only
        // when there is no service or no active network.
        return info == null ? -1 : info.getType();
    }
}
