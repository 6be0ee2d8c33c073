/*
 * Content host for the address-search screen: newIntent packs the screen id and city names into
 * extras, and switchFragment reads them back to create the fragment.
 */
package com.fendatix.maplib.mvp;

import android.content.Intent;

import com.fendatix.base.activity.BaseContentActivity;
import com.fendatix.corelib.ZRouterApplication;
import com.fendatix.maplib.mvp.fragment.AddressSearchFragment;

public class MapContentActivity extends BaseContentActivity {
    public static Intent newIntent(int which) {
        // The swipe-back flag is static, so setting it while building the intent changes it for
        // whichever screen reads it next.
        sIsSwipeBackEnabled = true;
        Intent intent = new Intent(ZRouterApplication.getCoreApplication(), MapContentActivity.class);
        intent.putExtra("fragment", which);
        return intent;
    }

    public static Intent newIntent(int which, String locationCity, String seletedCity) {
        Intent intent = newIntent(which);
        intent.putExtra("locationCity", locationCity);
        // Stored under selectedCity, the key that switchFragment reads back.
        intent.putExtra("selectedCity", seletedCity);
        return intent;
    }

    @SuppressWarnings("unused")
    @Override
    public void switchFragment(Intent intent) {
        super.switchFragment(intent);
        int fragment = intent.getIntExtra("fragment", 0);
        // Only id 4 is handled; other ids add no fragment here.
        switch (fragment) {
            case 4:
                baseFragment = AddressSearchFragment.newInstance(intent.getStringExtra("locationCity"), intent.getStringExtra("selectedCity"));
                replaceFragment(baseFragment);
                break;
        }
    }
}
