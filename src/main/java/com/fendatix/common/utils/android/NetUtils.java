/*
 * Checks whether the active network is connected, and finds a local IPv4 address by walking the
 * network interfaces; the two methods share no state.
 */
package com.fendatix.common.utils.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * 类描述：网络状态与本机地址
 */
public class NetUtils {

    private NetUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 当前是否有已连接的网络
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // An active network is not enough; it must also be connected, so a network still
        // connecting counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * 本机第一个非回环的 IPv4 地址，没有时返回 "127.0.0.1"。地址取自网络接口，context 不参与
     */
    public static String getLocalIpAddress(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when there are no interfaces; that is mapped to
            // an empty list, so the loopback fallback applies.
            for (NetworkInterface nif : interfaces == null ? Collections.<NetworkInterface>emptyList() : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Interfaces are scanned in the order the system lists them and the first
                    // match wins. On a device with several networks, any one of their addresses
                    // may be returned. IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // The error is only printed, and the method falls through to the loopback fallback
            // instead of throwing.
            e.printStackTrace();
        }
        return "127.0.0.1";
    }
}
