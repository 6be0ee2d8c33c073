/*
 * Listens for connectivity broadcasts and passes each one on to every registered observer. An
 * observer gets either a connected call with the active network type or a disconnected call. The
 * observer list and the receiver instance are static, so registration state is shared across the
 * whole process. Observers may be added before or after registerNetworkStateReceiver, but they
 * hear nothing until it has run.
 */
package com.fendatix.common.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：监听网络连接变化，通知已登记的 NetChangeObserver。
 * 接收器在应用 Context 上动态注册，注册时系统立即投递一次当前状态。
 */
public class NetStateReceiver extends BroadcastReceiver {

    /**
     * Not synchronized; registerObserver keeps entries unique and non-null.
     */
    private static final List<NetChangeObserver> observers = new ArrayList<>();
    /**
     * Non-null exactly while the receiver is registered, so registration happens once and
     * unregistering targets the same instance.
     */
    private static NetStateReceiver receiver;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The filter admits only this action, so the check only guards against intents delivered
        // some other way.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        boolean connected = NetworkUtils.isConnectedByState(context);
        int type = NetworkUtils.getNetworkType(context);
        // Iterating a copy lets an observer remove itself, or add another, inside its callback
        // without a ConcurrentModificationException.
        for (NetChangeObserver observer : new ArrayList<>(observers)) {
            if (connected) {
                observer.onNetConnected(type);
            } else {
                observer.onNetDisConnected();
            }
        }
    }

    public static void registerObserver(NetChangeObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void removeRegisterObserver(NetChangeObserver observer) {
        observers.remove(observer);
    }

    /**
     * 注册接收器，已注册时不重复注册
     */
    public static void registerNetworkStateReceiver(Context context) {
        if (receiver == null) {
            receiver = new NetStateReceiver();
            // Registration goes on the application context, so unregistering must use the
            // application context too, as unRegisterNetworkStateReceiver does.
            context.getApplicationContext().registerReceiver(receiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * 注销接收器，未注册时什么也不做
     */
    public static void unRegisterNetworkStateReceiver(Context context) {
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
            // Clearing the field lets a later register call create and register a fresh receiver.
            receiver = null;
        }
    }
}
