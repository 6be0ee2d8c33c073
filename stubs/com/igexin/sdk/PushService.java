package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

/**
 * Stand-in for the GeTui push SDK's PushService: the service the push connection lives in. The
 * app declares a subclass and passes it to PushManager.initialize, which starts it. Started, the
 * client is online: it reports its pid, client id and online state to the app's GTIntentService;
 * destroyed, it reports offline.
 */
public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushManager manager = PushManager.getInstance();
        manager.deliver(this, GTIntentService.EVENT_SERVICE_PID, Process.myPid());
        manager.deliver(this, GTIntentService.EVENT_CLIENT_ID, manager.getClientid(this));
        manager.deliver(this, GTIntentService.EVENT_ONLINE_STATE, true);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        PushManager.getInstance().deliver(this, GTIntentService.EVENT_ONLINE_STATE, false);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
