/*
 * Handles callbacks from the push SDK. Pass-through messages are acknowledged with a feedback
 * call, decoded as JSON into a PushModel and shown as a notification whose tap opens a web page or
 * the home screen. Command results are only logged, with set-tag codes turned into readable text.
 * When the client reports it is offline, the service registers itself again as the receiver. Two
 * static counters carry state across messages: one numbers the notification intents, and the other
 * tags test payloads.
 */
package com.fendatix.rainbow.service.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.fendatix.base.model.PushModel;
import com.fendatix.base.support.helper.NotificationHelper;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.activity.HomeActivity;
import com.fendatix.weblib.mvp.WebContentActivity;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

/**
 * 实现个推监听处理类
 */
public class DataReceiveIntentService extends GTIntentService {

    private static final String LOG_TAG = DataReceiveIntentService.class.getSimpleName();

    /**
     * Appended to payloads that start with the test-message prefix, so these get 0, 1, 2 and so on
     * in arrival order.
     */
    private static int messageCount;

    /** The request code of the next notification's PendingIntent. */
    private static int notificationCount;

    public DataReceiveIntentService() {

    }

    /**
     * Redirect "0" opens the url in WebContentActivity, but only if the url starts with "http".
     * Redirect "1" opens HomeActivity. Any other value, empty or not, leaves pi null, and the
     * notification is still sent.
     */
    private void showNotification(PushModel model) {
        if (model != null) {
            Intent aIntent = null;
            PendingIntent pi = null;
            String redirect = model.redirect;
            if (!TextUtils.isEmpty(redirect)) {
                // A redirect of "0" whose url is missing or not http-prefixed fails here, misses
                // the "1" check too, and only logs.
                if (redirect.equals("0") && !TextUtils.isEmpty(model.url) && model.url.startsWith("http")) {//跳转url
                    aIntent = WebContentActivity.newIntent("TYPE_COMMON", model.url);
                } else if (redirect.equals("1")) {
                    aIntent = HomeActivity.createIntent();
                } else {
                    Log.e(LOG_TAG, "intent null");
                }
            }

            if (aIntent != null) {
                // Each notification gets its own request code, so its PendingIntent keeps its own extras.
                pi = PendingIntent.getActivity(this, notificationCount++,
                        aIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            NotificationHelper.getInstance(this).sendNormalNotification(model.title, model.content, R.mipmap.ic_launcher, R.mipmap.push_small, false, pi);
        }
    }

    private void handlePayload(String payload, int offLine) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Log.e(LOG_TAG, "通知消息:" + msg.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

    }

    @Override
    public void onReceiveClientId(Context context, String cid) {
        //获取客户端唯一标识
        Log.e(LOG_TAG, "onReceiveClientId -> " + "clientid = " + cid);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(LOG_TAG, "onReceiveCommandResult -> " + cmdMessage);

        // Action 10009 is handled as a SetTagCmdMessage and 10006 as a FeedbackCmdMessage. The
        // casts depend on that pairing, and any other action is only logged above.
        int action = cmdMessage.getAction();

        if (action == 10009) {
            logSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) {
            logFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkgName = msg.getPkgName();
        String cid = msg.getClientId();

        // The acknowledgement is sent before the payload is examined, so it goes out even for a
        // null or unparseable payload; its result is only logged.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.d(LOG_TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Log.d(LOG_TAG, "onReceiveMessageData -> " +
                "appid = " + appid +
                "\ntaskid = " + taskid +
                "\nmessageid = " + messageid +
                "\npkg = " + pkgName +
                "\ncid = " + cid);

        if (payload == null) {
            Log.e(LOG_TAG, "receiver payload = null");
        } else {
            // The bytes are decoded with the platform default charset.
            String data = new String(payload);
            Log.d(LOG_TAG, "receiver payload = " + data);
            try {
                // A JSON error lands in the catch and skips the notification. If Gson yields null,
                // showNotification does nothing and toString throws into the same catch.
                PushModel pushModel = new Gson().fromJson(data, PushModel.class);
                showNotification(pushModel);
                Log.e(LOG_TAG, "pushModel:" + pushModel.toString());
            } catch (Exception e) {
                Log.e(LOG_TAG, "json 解析错误:" + data);
            }
            // This runs whether or not parsing succeeded.
            if (data.startsWith("收到一条透传测试消息")) {
                data += "-" + messageCount++;
            }
            handlePayload(data, 0);
        }

        Log.d(LOG_TAG, "----------------------------------------------------------------------------------------------");
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(LOG_TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
        // Going offline re-registers this class as the receiver service; coming online does
        // nothing extra.
        if (!online) {
            PushManager.getInstance().registerPushIntentService(getApplicationContext(), DataReceiveIntentService.class);
        }
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(LOG_TAG, "onReceiveServicePid -> " + pid);
    }

    /**
     * Logs every field of a feedback command result and does nothing else with it.
     */
    private void logFeedbackResult(FeedbackCmdMessage cmdMessage) {
        String appid = cmdMessage.getAppid();
        String taskId = cmdMessage.getTaskId();
        String actionId = cmdMessage.getActionId();
        String result = cmdMessage.getResult();
        long timestamp = cmdMessage.getTimeStamp();
        String cid = cmdMessage.getClientId();

        Log.d(LOG_TAG, "onReceiveCommandResult -> " +
                "appid = " + appid +
                "\ntaskid = " + taskId +
                "\nactionid = " + actionId +
                "\nresult = " + result +
                "\ncid = " + cid +
                "\ntimestamp = " + timestamp);
    }

    private void logSetTagResult(SetTagCmdMessage cmdMessage) {
        String sn = cmdMessage.getSn();
        String code = cmdMessage.getCode();

        String text = "设置标签失败, 未知异常";
        // Integer.valueOf throws NumberFormatException for a null or non-numeric code, which
        // leaves the method before logging. A numeric code not listed keeps the default
        // unknown-error text.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        Log.d(LOG_TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }
}
