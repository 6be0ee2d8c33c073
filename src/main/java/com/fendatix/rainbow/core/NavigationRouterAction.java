/*
 * Starts one of three activities chosen by an integer code stored in the params under
 * BaseConstant.KEY_ACTIVITY, then returns a result that says whether that key was present. It
 * reports itself as synchronous, and the sharing screen also gets custom enter and exit
 * animations.
 */
package com.fendatix.rainbow.core;

import android.app.Activity;
import android.content.Context;

import com.fendatix.base.constant.AppConstant;
import com.fendatix.base.constant.BaseConstant;
import com.fendatix.corelib.ZRouterAction;
import com.fendatix.corelib.ZRouterActionResult;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.activity.CommonTitleContentActivity;
import com.fendatix.rainbow.activity.HomeActivity;
import com.fendatix.rainbow.activity.SharingDialogActivity;

import java.util.HashMap;

public class NavigationRouterAction extends ZRouterAction {

    @Override
    public ZRouterActionResult invoke(Context ctx, HashMap<String, String> params) {

        ZRouterActionResult result;
        if (null != params && params.containsKey(BaseConstant.KEY_ACTIVITY)) {
            // The value must parse as a decimal integer; anything else throws
            // NumberFormatException out of invoke.
            int activityCode = Integer.valueOf(params.get(BaseConstant.KEY_ACTIVITY));
            if (activityCode == AppConstant.HOME) {
                ctx.startActivity(HomeActivity.createIntent());
            } else if (activityCode == AppConstant.FAILURE) {
                ctx.startActivity(CommonTitleContentActivity.createIntent(AppConstant.FAILURE));
            } else if (activityCode == AppConstant.SHARING) {
                ctx.startActivity(SharingDialogActivity.createIntent());
                ((Activity) ctx).overridePendingTransition(R.anim.charging_pile_pop_show_anim, R.anim.charging_pile_pop_dismiss_anim);
            }
            // Any other code starts nothing but still returns success.
            result = new ZRouterActionResult.Builder()
                .code(0)
                .msg("success")
                .object(null)
                .build();
        } else {
            // Both outcomes use code 0, so only msg tells a missing key apart from success.
            result = new ZRouterActionResult.Builder()
                .code(0)
                .msg("error")
                .data("data cannot be null")
                .build();
        }
        return result;
    }

    @Override
    public boolean isAsync(Context ctx, HashMap<String, String> params) {
        return false;
    }
}
