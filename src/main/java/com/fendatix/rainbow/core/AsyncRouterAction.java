/*
 * Answers a router call after a fixed three-second wait by joining the params under keys 1 and 2,
 * logging the joined text and returning it as success data. It reports itself as asynchronous.
 */
package com.fendatix.rainbow.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fendatix.corelib.ZRouterAction;
import com.fendatix.corelib.ZRouterActionResult;

import java.util.HashMap;

public class AsyncRouterAction extends ZRouterAction {

    @Override
    public ZRouterActionResult invoke(Context ctx, HashMap<String, String> params) {

        try {
            // An interrupt only prints its stack trace; the wait ends early and execution carries
            // on.
            Thread.sleep(3 * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        String result = "";
        // Missing or empty parts are skipped: 1=a and 2=b gives ab, only 2=b gives b, and neither
        // gives an empty string.
        result = TextUtils.isEmpty(params.get("1")) ? "" : params.get("1") + result;
        result = TextUtils.isEmpty(params.get("2")) ? result : result + params.get("2");

        Log.e("AsyncAction", result);

        return new ZRouterActionResult.Builder()
            .code(0)
            .msg("success")
            .data(result)
            .object(null)
            .build();
    }

    @Override
    public boolean isAsync(Context ctx, HashMap<String, String> params) {
        return true;
    }
}
