/*
 * Hosts user-module fragments without a title bar. createIntent packs a fragment key, and
 * switchFragment maps that key back to a fragment; only USER_INFO has a mapping.
 */
package com.fendatix.userlib.mvp;

import android.content.Intent;

import com.fendatix.base.activity.BaseContentActivity;
import com.fendatix.base.constant.UserConstant;
import com.fendatix.corelib.ZRouterApplication;
import com.fendatix.userlib.mvp.fragment.UserContentFragment;

/**
 * Activity
 *
 * @description 此Activity只是个容器，可以添加跟用户模块相关的Fragment
 */
public class UserContentActivity extends BaseContentActivity {

    public static Intent createIntent(int fragmentKey) {
        // The flag is static and shared, so it holds the value set by the most recently built
        // intent.
        sIsSwipeBackEnabled = true;
        Intent intent = new Intent(ZRouterApplication.getCoreApplication(), UserContentActivity.class);
        intent.putExtra("fragment", fragmentKey);
        return intent;
    }

    @Override
    public void switchFragment(Intent intent) {
        // A missing extra reads as 0, and any key other than USER_INFO replaces no fragment.
        switch (intent.getIntExtra("fragment", 0)) {
            case UserConstant.USER_INFO:
                replaceFragment(UserContentFragment.newInstance());
                break;
            default:
                break;
        }
    }

}
