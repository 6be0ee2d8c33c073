package com.fendatix.rainbow;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.fendatix.common.support.ConfigurationHelper;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.fendatix.rainbow.activity.HomeActivity;
import com.fendatix.rainbow.activity.SplashActivity;
import com.fendatix.server.BackendServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The app's start as a phone runs it (README: "Start the app"): the backend stand-in on a free
 * localhost port, the app pointed at it, App and the launcher activity under Robolectric, the
 * permissions a user grants, then each screen the app moves to, until one stays; that screen is
 * saved as a PNG. Its helpers drive the job tests too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** A spot in 杭州, where the backend's outlets are. */
    public static final double LAT = 30.2590, LNG = 120.1630;

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer();
        server.start();
        System.setProperty(ConfigurationHelper.BASE_URL_PROPERTY, server.getBaseUrl());
        Result result = JUnitCore.runClasses(StartApp.class);
        server.stop();
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        grantPermissionsAndPlace();
        Activity below = null;
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity next;
        while ((next = follow(screen, 8)) != null) {
            below = screen;
            screen = next;
        }
        run(3);
        File png = screenshot(isTranslucent(screen) ? below : null, screen, new File("target/start.png"));
        System.out.println("Screen: " + screen.getClass().getName() + " -> " + png.getAbsolutePath());
        Activity home = below instanceof HomeActivity ? below : screen;
        if (home instanceof HomeActivity) {
            System.out.println("Home's outlets on the map (name=cars): " + outletsOnMap(home));
        }
    }

    private static boolean isTranslucent(Activity activity) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean translucent = a.getBoolean(0, false);
        a.recycle();
        return translucent;
    }

    /** What a user allows at the prompts, and where the phone is. */
    public static void grantPermissionsAndPlace() {
        grantPermissions();
        place(LAT, LNG);
    }

    /** What a user allows at the prompts, with location on. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(provider, true);
        }
    }

    /** A position fix of the phone: the last known position from now on, and reported to whoever listens. */
    public static void place(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(location);
        }
    }

    /**
     * Lets the app run for up to the given seconds of its clock (answers from the backend come in
     * on their own threads meanwhile) and returns the activity it starts from this screen, created
     * and shown, or null when it starts none.
     */
    public static Activity follow(Activity from, int seconds) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < seconds * 10; i++) {
            run100ms();
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
            if (intent != null && intent.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                return Robolectric.buildActivity(type, intent).setup().get();
            }
        }
        return null;
    }

    /** Runs the main looper for the given seconds of the app's clock. */
    public static void run(int seconds) throws Exception {
        for (int i = 0; i < seconds * 10; i++) {
            run100ms();
        }
    }

    /** Runs the main looper for 100 ms of the app's clock, after 100 ms of real time. */
    public static void run100ms() throws InterruptedException {
        Thread.sleep(100);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();
    }

    /** Runs the services the app has started since, as Android would. */
    private static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<?> type = Class.forName(intent.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(type)) {
                    Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent)
                            .create().startCommand(0, 1);
                } else {
                    Robolectric.buildService(type.asSubclass(Service.class), intent)
                            .create().startCommand(0, 1);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static AMap map(Activity home) {
        return ((MapView) home.findViewById(R.id.id_map)).getMap();
    }

    /** Name to count of car of the outlet markers on the map's screen (their titles: lat,lng,name,address,id,count,bonus). */
    public static Map<String, String> outletsOnMap(Activity home) {
        Map<String, String> outlets = new HashMap<>();
        for (Marker marker : map(home).getMapScreenMarkers()) {
            String[] info = marker.getTitle() == null ? new String[0] : marker.getTitle().split(",");
            if (info.length == 7) {
                outlets.put(info[2], info[5]);
            }
        }
        return outlets;
    }

    /** Draws the screen, over the one below it when that shows through, into a PNG. */
    public static File screenshot(Activity below, Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (below != null) {
            below.getWindow().getDecorView().draw(canvas);
        }
        root.draw(canvas);
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }
}
