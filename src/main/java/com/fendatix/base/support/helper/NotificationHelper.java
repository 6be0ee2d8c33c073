/*
 * Posts simple status-bar notifications through one lazily created instance. The shorter
 * sendNormalNotification overloads each fill in one default (not ongoing, no intent, empty ticker,
 * empty content info) and forward to the next, ending in the full version. That version configures
 * a single shared builder and posts the result. Each post uses a new, incremented id, so
 * notifications pile up instead of replacing one another.
 */
package com.fendatix.base.support.helper;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

public class NotificationHelper {

    /**
     * Only the context from the first getInstance call is kept; it is used for the system service
     * and for decoding icons.
     */
    private Context mContext;

    // 单例模式
    private static NotificationHelper sInstance;
    // 发送通知管理者
    private NotificationManager mManager;
    // 通知统计数量
    private int mNormalNum = 0;

    // 通知构造器
    private NotificationCompat.Builder mBuilder;

    /**
     * The constructor is private, so getInstance is the only way to get an instance.
     */
    private NotificationHelper(Context pContext) {
        this.mContext = pContext;
        mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(mContext);
    }

    /**
     * The outer null check skips the lock once the instance exists; the inner one stops two
     * threads that both saw null from each creating an instance. Contexts passed on later calls
     * are ignored.
     */
    public static NotificationHelper getInstance(Context pContext) {
        if (sInstance == null) {
            synchronized (NotificationHelper.class) {
                if (sInstance == null) {
                    sInstance = new NotificationHelper(pContext);
                }
            }
        }
        return sInstance;
    }

    /**
     * Each longer overload adds one parameter, so every call ends in the eight-argument version.
     */
    public void sendNormalNotification(String pTitle, String pDescription, int pIconResId, int pLittleIconResId) {
        sendNormalNotification(pTitle, pDescription, pIconResId, pLittleIconResId, false);
    }

    public void sendNormalNotification(String pTitle, String pDescription, int pIconResId, int pLittleIconResId, boolean pIsOnGoing) {
        sendNormalNotification(pTitle, pDescription, pIconResId, pLittleIconResId, pIsOnGoing, null);
    }

    public void sendNormalNotification(String pTitle, String pDescription, int pIconResId, int pLittleIconResId, boolean pIsOnGoing, PendingIntent pPendingIntent) {
        sendNormalNotification(pTitle, pDescription, pIconResId, pLittleIconResId, pIsOnGoing, pPendingIntent, "");
    }

    public void sendNormalNotification(String pTitle, String pDescription, int pIconResId, int pLittleIconResId, boolean pIsOnGoing, PendingIntent pPendingIntent, String pTickerText) {
        sendNormalNotification(pTitle, pDescription, pIconResId, pLittleIconResId, pIsOnGoing, pPendingIntent, pTickerText, "");
    }

    public void sendNormalNotification(String pTitle, String pDescription, int pIconResId, int pLittleIconResId, boolean pIsOnGoing, PendingIntent pPendingIntent, String pTickerText, String pContentInfo) {
        // Returns without posting when the title or description is null or empty, and in that case
        // the id counter is not advanced.
        if (TextUtils.isEmpty(pTitle) || TextUtils.isEmpty(pDescription)) {
            return;
        }

        // 设置发送通知的相关属性
        mBuilder.setContentTitle(pTitle);
        // Decodes the large icon bitmap from resources on every call.
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), pIconResId));
        mBuilder.setContentText(pDescription);
        if (pPendingIntent != null) {
            mBuilder.setContentIntent(pPendingIntent);
        }
        // 设置扩展信息
        mBuilder.setContentInfo(pContentInfo);
        // 通知栏上的小图标
        mBuilder.setSmallIcon(pLittleIconResId);
        // 通知栏右边显示的时间
        mBuilder.setWhen(System.currentTimeMillis());
        // 通知状态栏上显示的通知文字
        mBuilder.setTicker(pTickerText);
        // 是否不可取消(true取不掉，false可以取消)
        mBuilder.setOngoing(pIsOnGoing);
        // 设置自动取消
        mBuilder.setAutoCancel(true);
        // 设置点击的意图
        mBuilder.setContentIntent(pPendingIntent);

        // The counter is incremented before use, so the first notification gets id 1 and each
        // later one the next integer; no id repeats within the instance.
        mNormalNum++;

        // build() takes the builder's current settings into the Notification passed to notify.
        mManager.notify(mNormalNum, mBuilder.build());
    }

}
