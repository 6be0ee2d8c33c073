/*
 * Hosts single fragments chosen by an int extra. createIntent writes the id under the key
 * "fragment", and switchFragment reads the same key back and swaps in the login or failure
 * fragment. The key string must match in both places.
 */
package com.fendatix.rainbow.activity;

import android.content.Intent;

import com.fendatix.base.activity.BaseTitleContentActivity;
import com.fendatix.base.constant.AppConstant;
import com.fendatix.corelib.ZRouterApplication;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.failure.FailureFragment;
import com.fendatix.rainbow.login.LoginFragment;

public class CommonTitleContentActivity extends BaseTitleContentActivity {

    public static Intent createIntent(int fragmentId) {
        // Static flag set as a side effect each time an intent is built, before this activity even
        // starts.
        sIsSwipeBackEnabled = true;
        // Built from the application context, so callers need no Activity to create the intent.
        Intent intent = new Intent(ZRouterApplication.getCoreApplication(), CommonTitleContentActivity.class);
        intent.putExtra("fragment",fragmentId);
        return intent;
    }

    @Override
    public void switchFragment(Intent intent) {
        super.switchFragment(intent);

        // A missing extra reads as 0, and any id without a case leaves only the work done by
        // super.
        switch (intent.getIntExtra("fragment",0)){
            case AppConstant.LOGIN:
                txtTitle.setText(getStringResource(R.string.login));
                baseFragment = LoginFragment.newInstance();
                replaceFragment(baseFragment);
                break;
            // Unlike the LOGIN case, the title is not changed here.
            case AppConstant.FAILURE:
                baseFragment = FailureFragment.newInstance();
                replaceFragment(baseFragment);
                break;
            default:
                break;
        }
    }
}
