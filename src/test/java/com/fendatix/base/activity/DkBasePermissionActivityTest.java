/*
 * Runs a minimal DkBasePermissionActivity under Robolectric and checks its single-permission flow
 * for fine location. When the permission is already granted, dealWithPermission returns true and
 * asks the system for nothing. When it is missing, the method returns false after making a
 * request. That request's code and permissions, taken from the activity shadow, are fed back
 * through onRequestPermissionsResult. The test subclass records which of its allowed and denied
 * callbacks fired. setUp builds a fresh activity for each test.
 */
package com.fendatix.base.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.common.base.RxBaseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The single-permission chain: a granted permission passes at once, a missing one is asked for
 * and its answer reaches the callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DkBasePermissionActivityTest {

    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * This is the smallest concrete subclass: it has no presenter and an empty FrameLayout as its
     * layout, and it registers itself as the single-permission callback so that results land in
     * the two lists.
     */
    public static class PermissionActivity
            extends DkBasePermissionActivity<RxBaseView, RxBasePresenter<RxBaseView>>
            implements DkBasePermissionActivity.OnSinglePermissionRequestCallBack {

        final List<String> allowed = new ArrayList<>();
        final List<String> denied = new ArrayList<>();

        @Override
        protected RxBasePresenter<RxBaseView> createPresenter() {
            return null;
        }

        @Override
        protected View getLayoutView() {
            return new FrameLayout(this);
        }

        @Override
        protected void init(Bundle savedInstanceState) {
            super.init(savedInstanceState);
            // The callback is registered during activity setup, before any test delivers a
            // permission result.
            setSinglePermissionRequestCallBack(this);
        }

        @Override
        public void onPermissionAllowed(String permission) {
            allowed.add(permission);
        }

        @Override
        public void onPermissionDenied(String permission) {
            denied.add(permission);
        }
    }

    private PermissionActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
    }

    @Test
    public void grantedPermissionPassesWithoutRequest() {
        // Granting through the application shadow before asking makes the permission check pass,
        // so no request should be recorded.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);

        assertTrue(activity.dealWithPermission(LOCATION, "定位"));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void grantedRequestCallsAllowed() {
        ShadowActivity.PermissionsRequest request = requestLocation();
        // The permission is granted on the shadow as well, so the activity's granted state agrees
        // with the result array passed in.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(1, activity.allowed.size());
        assertEquals(LOCATION, activity.allowed.get(0));
        // Exactly one callback fires for this answer, and it is the allowed one.
        assertTrue(activity.denied.isEmpty());
    }

    @Test
    public void deniedRequestCallsDenied() {
        ShadowActivity.PermissionsRequest request = requestLocation();
        // Nothing is granted in this test, so both the result array and the activity's permission
        // state say denied.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(1, activity.denied.size());
        assertEquals(LOCATION, activity.denied.get(0));
        // Exactly one callback fires for this answer, and it is the denied one.
        assertTrue(activity.allowed.isEmpty());
    }

    /**
     * This is the shared first half of both request tests. With nothing granted, the call must
     * return false and must have asked for exactly this one permission. The recorded request then
     * supplies the code to answer with.
     */
    private ShadowActivity.PermissionsRequest requestLocation() {
        assertFalse(activity.dealWithPermission(LOCATION, "定位"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{LOCATION}, request.requestedPermissions);
        return request;
    }
}
