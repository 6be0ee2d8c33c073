package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.io.Serializable;
import java.util.UUID;

/**
 * Stand-in for the GeTui push SDK's PushManager (the real one keeps a connection to GeTui's
 * servers). initialize gives the app a client id, kept for the install, and starts the app's
 * PushService; events go to the GTIntentService registered with registerPushIntentService, by
 * starting it with an intent. {@link #deliverMessage} hands it a pass-through message as GeTui's
 * server would; under Robolectric the started intent is taken from the shadow application and run
 * with Robolectric.buildIntentService.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "com.igexin.sdk";
    private static final String KEY_CLIENT_ID = "clientid";

    private Class<? extends GTIntentService> intentService;
    private String clientId;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Sets the service that gets the push events. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        this.intentService = service;
    }

    /** Gives the app its client id and starts its push service. */
    public void initialize(Context context, Class<? extends Service> pushService) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        context.startService(new Intent(context, pushService));
    }

    /** The client id, or null before initialize. */
    public String getClientid(Context context) {
        return clientId;
    }

    /**
     * Reports an action on a received message; the result comes back to the GTIntentService as a
     * FeedbackCmdMessage (action 10006). False before initialize.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (clientId == null) {
            return false;
        }
        FeedbackCmdMessage result = new FeedbackCmdMessage();
        result.setAction(10006);
        result.setAppid(context.getPackageName());
        result.setPkgName(context.getPackageName());
        result.setClientId(clientId);
        result.setTaskId(taskId);
        result.setActionId(String.valueOf(actionId));
        result.setResult("ok");
        result.setTimeStamp(System.currentTimeMillis());
        return deliver(context, GTIntentService.EVENT_COMMAND_RESULT, result);
    }

    /**
     * Hands a pass-through message with the payload to the registered GTIntentService, as GeTui's
     * server does when the app's backend pushes one. False before initialize or without a
     * registered service.
     */
    public boolean deliverMessage(Context context, String taskId, String messageId, byte[] payload) {
        if (clientId == null) {
            return false;
        }
        GTTransmitMessage message = new GTTransmitMessage();
        message.setAppid(context.getPackageName());
        message.setPkgName(context.getPackageName());
        message.setClientId(clientId);
        message.setTaskId(taskId);
        message.setMessageId(messageId);
        message.setPayload(payload);
        return deliver(context, GTIntentService.EVENT_MESSAGE_DATA, message);
    }

    boolean deliver(Context context, int event, Serializable value) {
        if (intentService == null) {
            return false;
        }
        Intent intent = new Intent(context, intentService).putExtra(GTIntentService.EXTRA_EVENT, event);
        if (value instanceof Integer) {
            intent.putExtra(GTIntentService.EXTRA_VALUE, (int) (Integer) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(GTIntentService.EXTRA_VALUE, (boolean) (Boolean) value);
        } else if (value instanceof String) {
            intent.putExtra(GTIntentService.EXTRA_VALUE, (String) value);
        } else {
            intent.putExtra(GTIntentService.EXTRA_VALUE, value);
        }
        context.startService(intent);
        return true;
    }
}
