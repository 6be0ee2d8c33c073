package com.fendatix.corelib.router;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The service through which a process's local router is reached.
 */
public class LocalRouterConnectService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
