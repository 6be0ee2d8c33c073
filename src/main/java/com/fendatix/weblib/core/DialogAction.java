/*
 * Router action that opens PeccancyAskDialogActivity with a fade-in/fade-out transition when the
 * request map contains BaseConstant.KEY_ACTIVITY, and otherwise returns an error result. Both
 * outcomes use result code 0, so callers can tell them apart only by msg ("success" or "error").
 */
package com.fendatix.weblib.core;

import android.app.Activity;
import android.content.Context;

import com.fendatix.base.constant.BaseConstant;
import com.fendatix.corelib.ZRouterAction;
import com.fendatix.corelib.ZRouterActionResult;
import com.fendatix.weblib.R;
import com.fendatix.weblib.mvp.PeccancyAskDialogActivity;

import java.util.HashMap;

public class DialogAction extends ZRouterAction {
    @Override
    public ZRouterActionResult invoke(Context context, HashMap<String, String> data) {
        ZRouterActionResult result;
        // Only the key's presence is checked; its value is never read.
        if (null != data && data.containsKey(BaseConstant.KEY_ACTIVITY)) {
            context.startActivity(PeccancyAskDialogActivity.newIntent());
            ((Activity) context).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            result = new ZRouterActionResult.Builder().code(0).msg("success").data("").build();
        } else {
            result = new ZRouterActionResult.Builder()
                    .code(0)
                    .msg("error")
                    .data("data cannot be null")
                    .build();
        }
        return result;
    }

    /**
     * Runs synchronously, because the activity is started inside invoke.
     */
    @Override
    public boolean isAsync(Context context, HashMap<String, String> data) {
        return false;
    }
}
