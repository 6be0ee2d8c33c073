/*
 * Titled host for the charging-pile screen: newIntent sets swipe-back and the screen id, and
 * switchFragment sets the title and shows the fragment for id 3.
 */
package com.fendatix.maplib.mvp;

import android.content.Intent;

import com.fendatix.base.activity.BaseTitleContentActivity;
import com.fendatix.corelib.ZRouterApplication;
import com.fendatix.maplib.R;
import com.fendatix.maplib.mvp.fragment.ChargingPileFragment;

public class MapTitleContentActivity extends BaseTitleContentActivity {
    public static Intent newIntent(int which) {
        // Id 3 disables swipe-back and any other id enables it, through the shared static flag.
        if (which == 3) {
            sIsSwipeBackEnabled = false;
        } else {
            sIsSwipeBackEnabled = true;
        }
        Intent intent = new Intent(ZRouterApplication.getCoreApplication(), MapTitleContentActivity.class);
        intent.putExtra("fragment", which);
        return intent;
    }

    @SuppressWarnings("unused")
    @Override
    public void switchFragment(Intent intent) {
        super.switchFragment(intent);
        int fragment = intent.getIntExtra("fragment", 0);
        // Only id 3 is handled; other ids leave the title and fragment as the base class set them.
        switch (fragment) {
            case 3:
                txtTitle.setText(getStringResource(R.string.charging_pile));
                baseFragment = ChargingPileFragment.newInstance();
                replaceFragment(baseFragment);
                break;
        }
    }
}
