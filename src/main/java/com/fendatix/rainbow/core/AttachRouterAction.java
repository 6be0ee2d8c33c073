/*
 * Router action that answers synchronously (isAsync is false) with code 0, message "success", and
 * the request's attached object as the result's object.
 */
package com.fendatix.rainbow.core;

import android.content.Context;

import com.fendatix.corelib.ZRouterAction;
import com.fendatix.corelib.ZRouterActionResult;

import java.util.HashMap;

/**
 * Hands the object attached to the request back in the result.
 */
public class AttachRouterAction extends ZRouterAction {

    @Override
    public ZRouterActionResult invoke(Context ctx, HashMap<String, String> params) {
        // A request without an object goes through the three-argument form with null, so its
        // result carries a null object.
        return invoke(ctx, params, null);
    }

    @Override
    public ZRouterActionResult invoke(Context ctx, HashMap<String, String> params, Object object) {
        return new ZRouterActionResult.Builder()
            .code(0)
            .msg("success")
            .object(object)
            .build();
    }

    @Override
    public boolean isAsync(Context ctx, HashMap<String, String> params) {
        return false;
    }
}
