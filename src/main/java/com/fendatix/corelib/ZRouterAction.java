package com.fendatix.corelib;

import android.content.Context;

import java.util.HashMap;

/**
 * One thing a module can do for a router request.
 */
public abstract class ZRouterAction {

    public abstract boolean isAsync(Context context, HashMap<String, String> requestData);

    public abstract ZRouterActionResult invoke(Context context, HashMap<String, String> requestData);

    /**
     * Called instead of the two-argument form when the request carries an object.
     */
    public ZRouterActionResult invoke(Context context, HashMap<String, String> requestData, Object object) {
        return invoke(context, requestData);
    }
}
