/*
 * Full-screen host for the outlet-detail and return-area map screens. Each public newIntent
 * overload writes one screen's extras on top of the private base intent, and switchFragment reads
 * the same keys back to build the fragment picked by the fragment extra. The id, not the overload,
 * selects the branch, so an intent built with the other overload's extras gets default values
 * instead.
 */
package com.fendatix.maplib.mvp;

import android.content.Intent;

import com.fendatix.base.activity.BaseContentActivity;
import com.fendatix.corelib.ZRouterApplication;
import com.fendatix.maplib.mvp.fragment.OutletDetailFragment;
import com.fendatix.maplib.mvp.fragment.ReturnCarAreaFragment;

import java.util.ArrayList;

public class MapFullScreenActivity extends BaseContentActivity {
    private static Intent newIntent(int which) {
        // Turns the shared static swipe-back flag off for every full-screen intent.
        sIsSwipeBackEnabled = false;
        Intent intent = new Intent(ZRouterApplication.getCoreApplication(), MapFullScreenActivity.class);
        intent.putExtra("fragment", which);
        return intent;
    }

    public static Intent newIntent(int which, long orderNum, double carLat, double carLng) {
        // Shorthand that marks the order as not long.
        return newIntent(which, orderNum, carLat, carLng, false);
    }

    public static Intent newIntent(int which, long orderNum, double carLat, double carLng, boolean isLongOrder) {
        Intent intent = newIntent(which);
        intent.putExtra("orderId", orderNum);
        intent.putExtra("carLat", carLat);
        intent.putExtra("carLng", carLng);
        intent.putExtra("isLongOrder", isLongOrder);
        return intent;
    }

    /**
     * Outlet overload used for screen 1; the image list is stored as a string array list extra.
     */
    public static Intent newIntent(int which, String name, String addr, double lat, double lng, ArrayList<String> imgList) {
        Intent intent = newIntent(which);
        intent.putExtra("outletName", name);
        intent.putExtra("outletAddr", addr);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putStringArrayListExtra("imgList", imgList);
        return intent;
    }

    @SuppressWarnings("unused")
    @Override
    public void switchFragment(Intent intent) {
        super.switchFragment(intent);
        int fragmentFlag = intent.getIntExtra("fragment", 0);
        // Missing coordinates and a missing order id fall back to 0, and ids other than 1 and 2
        // replace nothing.
        switch (fragmentFlag) {
            case 1:
                replaceFragment(OutletDetailFragment.newInstance(intent.getStringExtra("outletName")
                        , intent.getStringExtra("outletAddr")
                        , intent.getDoubleExtra("lat", 0)
                        , intent.getDoubleExtra("lng", 0)
                        , intent.getStringArrayListExtra("imgList")));
                break;
            case 2:
                replaceFragment(ReturnCarAreaFragment.newInstance(intent.getLongExtra("orderId", 0)
                        , intent.getDoubleExtra("carLat", 0)
                        , intent.getDoubleExtra("carLng", 0)
                        , intent.getBooleanExtra("isLongOrder", false)));
                break;
        }
    }
}
