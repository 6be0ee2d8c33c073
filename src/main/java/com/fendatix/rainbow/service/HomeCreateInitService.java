/*
 * Fetches home-screen ads in the background. start() raises the static running flag and queues
 * ACTION_HOME_CREATE, and onHandleIntent then issues two ad requests, for types 1 and 4. Each
 * successful response is posted on the event bus as a HomeCreateInitEvent, and request errors are
 * only logged. onDestroy lowers the flag, and callers can read it through isRunning().
 */
package com.fendatix.rainbow.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import io.reactivex.functions.Consumer;

import com.fendatix.base.data.MainService;
import com.fendatix.base.event.HomeCreateInitEvent;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.support.EventBusHelper;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * onCreate初始化启动的任务service
 */

public class HomeCreateInitService extends IntentService {

    public static final String ACTION_HOME_CREATE = "com.fendatix.rainbow.service.action.home.create";
    private static final String LOG_TAG = "HomeCreateInitService";

    /**
     * Only start() sets this, and onDestroy clears it. onHandleIntent ignores intents while it is
     * false, so an intent that reaches the service without going through start() after a destroy
     * does nothing.
     */
    private static boolean running = false;

    public HomeCreateInitService() {
        super("HomeCreateInitService");
    }

    private void fetchAds(int type) {
        ManagerFactory.getFactory().getManager(MainService.class)
                .getAgreement(buildAdParams(type))
                .compose(new ResponseTransformer<>())
                .subscribe(model -> {
                    // One event is posted per response, so subscribers can see up to two events,
                    // in whatever order the requests complete.
                    EventBusHelper.post(new HomeCreateInitEvent(model));
                }, new Consumer() {
                    public void logError(Throwable e) throws Exception {
                        Log.e(LOG_TAG, "getBaseProperty err:" + e);
                    }

                    @Override
                    public void accept(Object o) throws Exception {
                        logError((Throwable) o);
                    }
                });
    }

    public static void start(Context context) {
        running = true;
        Intent intent = new Intent(context, HomeCreateInitService.class);
        intent.setAction(ACTION_HOME_CREATE);
        context.startService(intent);
    }

    public static boolean isRunning() {
        return running;
    }

    private HashMap<String, Object> buildAdParams(int type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        // Example: type 4 becomes the JSON {"type":4}, and URLHelper.getAdPic turns that into the
        // request parameter map.
        return URLHelper.getAdPic(new Gson().toJson(map));
    }

    private void fetchAllAds() {
        // The two requests are subscribed separately, so an error in one does not cancel the
        // other.
        fetchAds(1);
        fetchAds(4);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            if (running) {
                String action = intent.getAction();
                if (ACTION_HOME_CREATE.equals(action)) {
                    fetchAllAds();
                }
            }
        }
    }
}
