package com.fendatix.corelib;

import android.app.Application;

/**
 * The application of the running process, reachable from anywhere once it is created.
 */
public class CoreApplication extends Application {

    private static CoreApplication sInstance;

    public static CoreApplication getCoreApplication() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
