/*
 * Opens the system screen with this app's details, where the user can change its permissions.
 */
package com.fendatix.base.support.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 类描述：打开系统设置页
 */
public class SettingUtils {

    private SettingUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 打开本应用的应用详情页，用户可在其中授予权限
     */
    public static void jumpToAppInfo(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Without NEW_TASK, starting an activity from a context that is not an Activity, such as
        // the application context, throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
