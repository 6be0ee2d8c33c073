/*
 * Builds the module logics once at application start and forwards lifecycle callbacks to them.
 * onCreate lets the subclass register routers, then logics through registerApplicationLogic. It
 * sorts the registrations by priority and creates each logic that belongs to this process with its
 * no-argument constructor, giving it the application before calling its onCreate. The created
 * logics keep creation order. onTerminate, onLowMemory, onTrimMemory and onConfigurationChanged
 * reach them in that order, after the framework's own handling.
 */
package com.fendatix.corelib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Process;
import android.text.TextUtils;

import com.fendatix.corelib.multiprocess.BaseApplicationLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Application that starts the module logics registered for its process, highest priority first,
 * and hands the application's callbacks on to them.
 */
public abstract class ZRouterApplication extends CoreApplication {

    /**
     * Registrations collected during initializeLogic; sorted in place in onCreate.
     */
    private final List<LogicHolder> mRegistered = new ArrayList<>();
    /**
     * Logics actually created in this process, highest priority first.
     */
    private final List<BaseApplicationLogic> mLogics = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        initializeAllProcessRouter();
        initializeLogic();
        String processName = currentProcessName();
        // Descending priority: registrations with 10, 5 and 1 are created in that order.
        // Collections.sort is stable, so equal priorities keep registration order. Registrations
        // made after this point are never instantiated.
        Collections.sort(mRegistered, (a, b) -> b.priority - a.priority);
        for (LogicHolder holder : mRegistered) {
            // Process filtering applies only when the subclass needs multiple processes; otherwise
            // every registered logic is created, whatever process name it was given.
            if (needMultipleProcess() && !TextUtils.equals(holder.processName, processName)) {
                continue;
            }
            try {
                // The logic class needs an accessible no-argument constructor; if one cannot be
                // used, application start fails with an IllegalStateException.
                BaseApplicationLogic logic = holder.logicClass.newInstance();
                logic.setApplication(this);
                mLogics.add(logic);
                logic.onCreate();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("cannot create " + holder.logicClass, e);
            }
        }
    }

    public abstract void initializeAllProcessRouter();

    protected abstract void initializeLogic();

    public abstract boolean needMultipleProcess();

    protected boolean registerApplicationLogic(String processName, int priority,
                                               Class<? extends BaseApplicationLogic> logicClass) {
        return mRegistered.add(new LogicHolder(processName, priority, logicClass));
    }

    /**
     * Matches this process's pid against the running processes. If none matches or the list is
     * unavailable, it returns the package name, which is the default name of the main process.
     */
    private String currentProcessName() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return getPackageName();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (BaseApplicationLogic logic : mLogics) {
            logic.onTerminate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (BaseApplicationLogic logic : mLogics) {
            logic.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (BaseApplicationLogic logic : mLogics) {
            logic.onTrimMemory(level);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (BaseApplicationLogic logic : mLogics) {
            logic.onConfigurationChanged(newConfig);
        }
    }

    private static class LogicHolder {
        final String processName;
        final int priority;
        final Class<? extends BaseApplicationLogic> logicClass;

        LogicHolder(String processName, int priority, Class<? extends BaseApplicationLogic> logicClass) {
            this.processName = processName;
            this.priority = priority;
            this.logicClass = logicClass;
        }
    }
}
