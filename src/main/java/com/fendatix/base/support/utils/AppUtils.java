/*
 * Answers two questions about the app's environment: the current process's name, found by matching
 * this process's id against ActivityManager's list of running processes, and whether a package is
 * installed, found by asking PackageManager for its info.
 */
package com.fendatix.base.support.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.List;

/**
 * 类描述：应用与进程信息
 */
public class AppUtils {

    private AppUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 当前进程的进程名，查不到时返回 null
     */
    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null service or a null list both lead to the final null return instead of an
        // exception.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * 某个包名的应用是否已安装
     */
    public static boolean isAvailable(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra detail, since only the success of the lookup matters; an
            // unknown package throws NameNotFoundException, which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
