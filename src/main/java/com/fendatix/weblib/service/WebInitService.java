/*
 * Initializes the X5 web engine through QbSdk on an IntentService worker thread. start sets a
 * static alive flag and sends the create action; onHandleIntent runs init only when the flag is
 * set and the action matches, and onDestroy clears the flag.
 */
package com.fendatix.weblib.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.fendatix.base.app.BaseApplication;
import com.tencent.smtt.sdk.QbSdk;

public class WebInitService extends IntentService {
    public static final String ACTION_INIT_WHEN_WEB_CREATE = "com.fendatix.rainbow.web.service.action.create";
    private static final String TAG = WebInitService.class.getSimpleName();

    /**
     * Static, so the flag is shared by every instance and visible to callers before the service
     * runs.
     */
    private static boolean sIsAlive = false;

    public WebInitService() {
        // Names the worker thread that runs onHandleIntent.
        super("HomeCreateInitService");
    }


    private void init() {
        // No callback is passed, so nothing here learns whether initialization finished.
        QbSdk.initX5Environment(BaseApplication.getCoreApplication(), null);
    }

    public static boolean isServiceAlive() {
        return sIsAlive;
    }

    public static void start(Context context) {
        sIsAlive = true;
        Intent intent = new Intent(context, WebInitService.class);
        intent.setAction(ACTION_INIT_WHEN_WEB_CREATE);
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // IntentService stops itself once its queued intents are handled, which resets the flag.
        sIsAlive = false;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null && sIsAlive) {
            if (ACTION_INIT_WHEN_WEB_CREATE.equals(intent.getAction())) {
                init();
            }
        }
    }

}
