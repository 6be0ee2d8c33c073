/*
 * Runs app start work on the IntentService worker thread. start() sends an intent carrying
 * ACTION_APP_CREATE, and onHandleIntent reacts only to that action. It registers the push receiver
 * service, initializes push, and then copies a bundled config asset into
 * ConstantHelper.CUSTOM_MAP_DIR. Errors during the copy are printed and swallowed, so an
 * unreadable asset does not stop the push setup that already ran.
 */
package com.fendatix.rainbow.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.fendatix.base.support.helper.ConstantHelper;
import com.fendatix.common.utils.android.AssetUtils;
import com.fendatix.common.utils.android.FileUtils;
import com.fendatix.rainbow.service.push.DataPushService;
import com.fendatix.rainbow.service.push.DataReceiveIntentService;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.io.InputStream;

public class AppInitService extends IntentService {

    public static final String ACTION_APP_CREATE = "com.fendatix.rainbow.service.action.app.create";

    /**
     * This service class is handed to PushManager.initialize.
     */
    private Class pushServiceClass = DataPushService.class;

    public AppInitService() {
        super("AppInitService");
    }

    private void initServices() {
        registerPush();
        copyCustomConfig();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AppInitService.class);
        intent.setAction(ACTION_APP_CREATE);
        context.startService(intent);
    }

    /**
     * 注册个推push
     */
    private void registerPush() {
        // Registers DataReceiveIntentService for push callbacks before initializing with
        // pushServiceClass. Both calls get the application context, which outlives this service.
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DataReceiveIntentService.class);
        PushManager.getInstance().initialize(this.getApplicationContext(), pushServiceClass);
    }

    private void copyCustomConfig() {
        try {
            final InputStream inputStream = AssetUtils.getFileFromAssetsFile(this, "custom_config.data");
            // A null stream skips the copy entirely.
            if (null != inputStream) {
                try {
                    File dir = new File(ConstantHelper.CUSTOM_MAP_DIR);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    File file = new File(dir, "map_config.data");
                    // Any earlier copy is deleted and recreated, so each run overwrites
                    // map_config.data with the asset's current contents.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();

                    FileUtils.convertInputStreamToFile(inputStream, file);
                } finally {
                    // The stream is closed in finally, so it is released even when writing the
                    // file throws.
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_APP_CREATE.equals(action)) {
                initServices();
            }
        }
    }
}
