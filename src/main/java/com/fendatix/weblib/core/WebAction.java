/*
 * Router action that opens WebContentActivity with the type and url taken from the request map.
 * When either key is absent, it returns an error result. As in DialogAction, success and error
 * both carry code 0 and differ only in msg.
 */
package com.fendatix.weblib.core;

import android.content.Context;

import com.fendatix.base.constant.BaseConstant;
import com.fendatix.corelib.ZRouterAction;
import com.fendatix.corelib.ZRouterActionResult;
import com.fendatix.weblib.mvp.WebContentActivity;

import java.util.HashMap;

public class WebAction extends ZRouterAction {
    @Override
    public ZRouterActionResult invoke(Context context, HashMap<String, String> data) {
        ZRouterActionResult result;
        // Only the keys are required; a key mapped to null still passes and hands null on to
        // newIntent.
        if (null != data && data.containsKey(BaseConstant.KEY_TYPE) && data.containsKey(BaseConstant.KEY_URL)) {
            context.startActivity(WebContentActivity.newIntent(data.get(BaseConstant.KEY_TYPE), data.get(BaseConstant.KEY_URL)));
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
