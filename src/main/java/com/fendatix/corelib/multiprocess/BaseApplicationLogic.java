package com.fendatix.corelib.multiprocess;

import android.content.res.Configuration;

import com.fendatix.corelib.ZRouterApplication;

/**
 * A module's share of the application: created by {@link ZRouterApplication} for its process.
 */
public class BaseApplicationLogic {

    protected ZRouterApplication mApplication;

    public void setApplication(ZRouterApplication application) {
        mApplication = application;
    }

    public void onCreate() {
    }

    public void onTerminate() {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
