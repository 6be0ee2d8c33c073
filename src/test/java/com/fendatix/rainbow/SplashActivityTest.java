/*
 * Runs SplashActivity under Robolectric and checks how it starts. It asks for location, storage
 * and phone state one at a time, shows a settings-or-exit dialog when location is refused, and
 * when offline opens AdActivity from ads cached under the "ad" key. answer checks that the pending
 * prompt is for exactly the expected permission and feeds back the user's choice. adTitle reads
 * the first ad's title from the intent that started AdActivity.
 */
package com.fendatix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.common.cache.ACache;
import com.fendatix.rainbow.activity.SplashActivity;
import com.fendatix.rainbow.activity.ad.AdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/** The splash: its permission chain, its refusal dialog, and its ads when offline. */
public class SplashActivityTest extends BackendTest {

    @Test
    public void asksLocationThenStorageThenPhoneStateAndThenShowsTheBackendsAd() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Before each answer the splash must start nothing within one second, and answer checks
        // the pending prompt; together they enforce the order location, storage, phone state.
        for (String permission : new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}) {
            assertNull("nothing opens before " + permission, StartApp.follow(splash, 1));
            answer(splash, permission, true);
        }
        // After the third grant the backend's ad list arrives and AdActivity opens within three
        // seconds.
        Activity ad = StartApp.follow(splash, 3);
        assertEquals("开业大酬宾", adTitle(ad));
    }

    @Test
    public void hardRefusalOffersSettingsOrExit() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Denying location, the first prompt, is enough to bring up the refusal dialog.
        answer(splash, Manifest.permission.ACCESS_FINE_LOCATION, false);

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提示", dialog.getTitleView().getText().toString());
        assertTrue(dialog.getContentView().getText().toString().contains("定位权限"));
        assertEquals("前往设置", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        assertEquals("退出应用", dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());
        // The exit button finishes the splash.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineTheCachedAdsAreShownWithoutAsking() throws Exception {
        AdModel cachedAd = new AdModel();
        cachedAd.title = "缓存的广告";
        cachedAd.picUrl = server.getBaseUrl() + "img/cached.png";
        CommonListDataModel<Object, AdModel> cached = new CommonListDataModel<>();
        cached.list = Collections.singletonList(cachedAd);
        // The cached list is stored under the key "ad" before any splash starts.
        ACache.get(RuntimeEnvironment.getApplication()).put("ad", cached);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no active network marks the phone as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Permissions are granted up front so no prompt holds up the splash.
        StartApp.grantPermissionsAndPlace();

        Activity ad = StartApp.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), 3);
        // an answer from the backend would have replaced the cached list (and the cache)
        assertEquals("缓存的广告", adTitle(ad));
        // A second of app clock later the cache must still hold the cached title, which shows that
        // no backend answer replaced it.
        StartApp.run(1);
        assertEquals("缓存的广告", ((CommonListDataModel<?, AdModel>) ACache.get(RuntimeEnvironment.getApplication())
                .getAsObject("ad")).list.get(0).title);
    }

    /** The user answers the prompt the splash shows, which must be for this permission. */
    private static void answer(Activity splash, String permission, boolean grant) {
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Collections.singletonList(permission), Arrays.asList(request.requestedPermissions));
        if (grant) {
            // The grant goes into the app's permission state before the callback, so permission
            // checks inside the splash agree with the result; on denial nothing is granted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        splash.onRequestPermissionsResult(request.requestCode, new String[]{permission},
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    private static String adTitle(Activity ad) {
        assertTrue(String.valueOf(ad), ad instanceof AdActivity);
        // The ads travel as the serializable extra "adModel", and the title of the list's first
        // entry is returned.
        CommonListDataModel<?, AdModel> ads = (CommonListDataModel<?, AdModel>) ad.getIntent().getSerializableExtra("adModel");
        return ads.list.get(0).title;
    }
}
