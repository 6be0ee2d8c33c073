/*
 * Runs checks each time the home screen resumes. start() sets the running flag and queues
 * ACTION_HOME_RESUME. onHandleIntent then asks the server for app version info and, if the
 * App-wide city cache is empty, also requests the city list. A version response that reports an
 * update with a URL is posted as an AppUpdateEvent. A city list response fills App's cache, so
 * later resumes skip that request. Failures of either request are only logged.
 */
package com.fendatix.rainbow.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.functions.Consumer;

import com.fendatix.base.data.MainService;
import com.fendatix.base.event.AppUpdateEvent;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.support.EventBusHelper;
import com.fendatix.rainbow.app.App;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * onResume初始化启动的任务service
 */

public class HomeResumeInitService extends IntentService {

    public static final String ACTION_HOME_RESUME = "com.fendatix.rainbow.service.action.home.resume";
    private static final String LOG_TAG = "HomeResumeInitService";

    /**
     * start() and onStartCommand set this and onDestroy clears it. onHandleIntent skips work while it is false.
     */
    private static boolean running = false;

    public HomeResumeInitService() {
        super("HomeResumeInitService");
    }

    public static void start(Context context) {
        running = true;
        Intent intent = new Intent(context, HomeResumeInitService.class);
        intent.setAction(ACTION_HOME_RESUME);
        context.startService(intent);
    }

    public static boolean isRunning() {
        return running;
    }

    private void checkAppAndCities() {
        fetchAppInfo(buildAppInfoParams());

        // Null and empty both count as not loaded. The list is requested again on every resume
        // until a stored list has at least one entry.
        if (App.getCityList() == null || App.getCityList().size() == 0) {
            fetchCityList();
        }
    }

    private HashMap<String, Object> buildAppInfoParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("platform", 0);
        params.put("appName", "Rainbow Car");
        params.put("appKey", URLHelper.appSecret);
        params.put("appVersion", getVersionCodeText());
        // The parameter map is serialized to JSON, e.g. with appVersion "12", and
        // URLHelper.getAppInfo builds the request parameters from that text.
        return URLHelper.getAppInfo(new Gson().toJson(params));
    }

    /**
     * Returns the integer versionCode as a string. If the package lookup throws, it returns an
     * empty string.
     */
    private String getVersionCodeText() {
        String versionCodeText = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            versionCodeText = "" + versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCodeText;
    }

    private void fetchCityList() {
        ManagerFactory.getFactory().getManager(MainService.class)
                .getCityList(URLHelper.getMapForCityList())
                .compose(new ResponseTransformer<>())
                .subscribe(model -> {
                    // Stores the response list in App's shared cache, which checkAppAndCities
                    // reads on later resumes.
                    App.setCityList(model.list);
                }, new Consumer() {
                    public void logError(Throwable e) throws Exception {
                        Log.e(LOG_TAG, "getCityList err:" + e);
                    }

                    @Override
                    public void accept(Object o) throws Exception {
                        logError((Throwable) o);
                    }
                });
    }

    /**
     * Takes its parameter map from the caller; within this class, checkAppAndCities passes
     * buildAppInfoParams().
     */
    public void fetchAppInfo(HashMap<String, Object> params) {
        ManagerFactory.getFactory().getManager(MainService.class)
                .getAppInfo(params)
                .compose(new ResponseTransformer<>())
                .subscribe(model -> {
                    // An event is posted only when data is present, isupdate is true and url is
                    // non-empty, and force is passed along unchanged. A response with isupdate
                    // true but no URL therefore raises nothing.
                    if (model != null && model.data != null) {
                        if (model.data.isupdate && !TextUtils.isEmpty(model.data.url)) {
                            EventBusHelper.post(new AppUpdateEvent(model.data.force, model.data.url));
                        }
                    }
                }, new Consumer() {
                    public void logError(Throwable e) throws Exception {
                        Log.e(LOG_TAG, "getAppInfo err:" + e);
                    }

                    @Override
                    public void accept(Object o) throws Exception {
                        logError((Throwable) o);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // Raises the flag for every start command, including ones not sent through start().
        // Without this, onHandleIntent would skip them after an earlier onDestroy.
        running = true;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            if (running) {
                String action = intent.getAction();
                if (ACTION_HOME_RESUME.equals(action)) {
                    checkAppAndCities();
                }
            }
        }
    }
}
