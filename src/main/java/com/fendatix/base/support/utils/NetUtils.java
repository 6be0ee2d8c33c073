/*
 * Passes the connectivity check and the local IP lookup straight to the common module's NetUtils
 * and returns its results unchanged.
 */
package com.fendatix.base.support.utils;

import android.content.Context;

/**
 * 类描述：网络状态，交给 common 模块的 NetUtils
 */
public class NetUtils {

    private NetUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static boolean isConnected(Context context) {
        return com.fendatix.common.utils.android.NetUtils.isConnected(context);
    }

    public static String getLocalIpAddress(Context context) {
        return com.fendatix.common.utils.android.NetUtils.getLocalIpAddress(context);
    }
}
