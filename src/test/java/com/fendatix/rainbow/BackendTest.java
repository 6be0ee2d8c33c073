package com.fendatix.rainbow;

import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;

import com.fendatix.common.support.ConfigurationHelper;
import com.fendatix.base.support.utils.SPUtils;
import com.fendatix.corelib.ZRouterApplication;
import com.fendatix.rainbow.app.App;
import com.fendatix.server.BackendServer;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's job tests: the backend stand-in runs on a free localhost port for the test
 * class and the app (its own App from the manifest) is pointed at it; helpers let the app run
 * until something shows and tap a view as a finger does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class BackendTest {

    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() throws IOException {
        server = new BackendServer();
        server.start();
        System.setProperty(ConfigurationHelper.BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty(ConfigurationHelper.BASE_URL_PROPERTY);
        server.stop();
    }

    /**
     * FileProvider keeps each authority's folders in a static cache, made from the app's folders
     * when first asked; each test has an app (and folders) of its own, so the cache goes with it
     * (else a later test's FileProvider URI fails: the installer got no APK after a photo test).
     */
    @After
    public void forgetFileProviderFolders() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * The screens a test left open end with it: else their RxJava timers (an order screen polls
     * its order every 30 s) and their EventBus subscriptions (every Home hears a share) call the
     * backend during later tests, a stopped one or the next test's, and toast there.
     */
    @After
    public void endScreensLeftOpen() throws Exception {
        Schedulers.shutdown();
        Schedulers.start();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * The user of the mobile logged in, as the login screen leaves the app: the backend's token
     * and the mobile stored where the app reads them.
     */
    protected static void loggedIn(String mobile) {
        SPUtils.put(ZRouterApplication.getCoreApplication(), "token", server.logIn(mobile));
        App.saveUserMobile(mobile);
    }

    /** Lets the app run until the condition holds, for at most the given seconds; returns whether it holds. */
    protected static boolean runUntil(int seconds, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
            StartApp.run100ms();
        }
        return done.getAsBoolean();
    }

    /** A finger put down and lifted at the point (in the view's own pixels). */
    protected static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
