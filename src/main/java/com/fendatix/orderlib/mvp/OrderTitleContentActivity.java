/*
 * Title-bar host activity for the order module's long-rental flow. createIntent stores a fragment
 * number (14 car choosing, 15 outlet select, 16 long order), and the helper factories add an
 * outlet id or city. switchFragment then sets the title text from string resources and places the
 * fragment, also keeping it in baseFragment.
 */
package com.fendatix.orderlib.mvp;

import android.content.Intent;

import com.fendatix.base.activity.BaseTitleContentActivity;
import com.fendatix.corelib.ZRouterApplication;
import com.fendatix.orderlib.R;
import com.fendatix.orderlib.mvp.view.CarChoosingFragment;
import com.fendatix.orderlib.mvp.view.LongOrderFragment;
import com.fendatix.orderlib.mvp.view.OutletSelectFragment;

/**
 * description:拥有自定义头部的Activity
 */

public class OrderTitleContentActivity extends BaseTitleContentActivity {

    /**
     * Swipe-back is always enabled here; the flag is static, so it overrides whatever an earlier
     * intent factory set.
     */
    public static Intent createIntent(int fragment) {
        BaseTitleContentActivity.sIsSwipeBackEnabled = true;
        Intent intent = new Intent(ZRouterApplication.getCoreApplication(), OrderTitleContentActivity.class);
        intent.putExtra("fragment", fragment);
        return intent;
    }

    /**
     * Feeds case 14, where a missing "outletId" is read as -1.
     */
    public static Intent createIntentWithOutletId(int fragment, long outletId) {
        Intent intent = createIntent(fragment);
        intent.putExtra("outletId", outletId);
        return intent;
    }

    /**
     * Feeds case 15, where a missing "locationCity" is passed on as null.
     */
    public static Intent createIntentWithCity(int fragment, String locationCity) {
        Intent intent = createIntent(fragment);
        intent.putExtra("locationCity", locationCity);
        return intent;
    }

    @Override
    public void switchFragment(Intent intent) {
        super.switchFragment(intent);
        int fragment = intent.getIntExtra("fragment", 0);
        // Numbers other than 14 to 16, including the default 0, leave the title unchanged and
        // place no fragment.
        switch (fragment) {
            case 14:
                txtTitle.setText(getStringResource(R.string.car_choosing));
                baseFragment = CarChoosingFragment.newInstance(intent.getLongExtra("outletId", -1L));
                replaceFragment(baseFragment);
                break;
            case 15:
                txtTitle.setText(getStringResource(R.string.outlet_select));
                baseFragment = OutletSelectFragment.newInstance(intent.getStringExtra("locationCity"));
                replaceFragment(baseFragment);
                break;
            case 16:
                txtTitle.setText(getStringResource(R.string.long_order_title));
                baseFragment = LongOrderFragment.newInstance();
                replaceFragment(baseFragment);
                break;
        }
    }
}
