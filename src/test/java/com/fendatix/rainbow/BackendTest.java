package com.fendatix.rainbow;

import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;

import com.fendatix.common.netstate.NetStateReceiver;
import com.fendatix.common.support.ConfigurationHelper;
import com.fendatix.base.support.utils.SPUtils;
import com.fendatix.corelib.ZRouterApplication;
import com.fendatix.rainbow.app.App;
import com.fendatix.server.BackendServer;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;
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
     * Each test is a fresh start of the app, but statics outlive it: the screens of earlier tests
     * (never destroyed) are cut off from the event bus and the network receiver, and FileProvider
     * forgets the paths it cached under an earlier test's app directories.
     */
    @Before
    public void forgetEarlierScreens() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(NetStateReceiver.class, "receiver", null);
        ((List<?>) ReflectionHelpers.getStaticField(NetStateReceiver.class, "observers")).clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * The RxJava timers of the test's screens stop with it (an order screen's 30 s poll would
     * else call a stopped backend during later tests and toast there).
     */
    @After
    public void stopTimers() {
        Schedulers.shutdown();
        Schedulers.start();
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
