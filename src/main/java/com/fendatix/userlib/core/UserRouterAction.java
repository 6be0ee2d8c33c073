/*
 * Handles router calls for the user module. It reads a numeric screen key and optional JSON from
 * the string parameters, and uses Gson to decode the JSON into the model that screen needs. It
 * then starts the matching user activity with an intent built by UserContentActivity or
 * UserTitleContentActivity. The call reports itself as not asynchronous and returns a result
 * object.
 */
package com.fendatix.userlib.core;

import android.content.Context;

import com.fendatix.base.constant.BaseConstant;
import com.fendatix.base.constant.UserConstant;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.router.DepositModel;
import com.fendatix.corelib.ZRouterAction;
import com.fendatix.corelib.ZRouterActionResult;
import com.fendatix.userlib.mvp.UserContentActivity;
import com.fendatix.userlib.mvp.UserTitleContentActivity;
import com.google.gson.Gson;

import java.util.HashMap;

public class UserRouterAction extends ZRouterAction {
    @Override
    public ZRouterActionResult invoke(Context context, HashMap<String, String> params) {
        // Both outcomes use code 0, so only msg and data tell a rejected call from a handled one.
        if (params == null || !params.containsKey(BaseConstant.KEY_ACTIVITY)) {
            return new ZRouterActionResult.Builder().code(0).msg("error").data("data cannot be null").build();
        }
        // A non-numeric key makes Integer.valueOf throw NumberFormatException, and nothing here
        // catches it.
        int activity = Integer.valueOf(params.get(BaseConstant.KEY_ACTIVITY));
        // May be absent; only the model-carrying cases below read it.
        String json = params.get(BaseConstant.KEY_JSON_DATA);
        switch (activity) {
            case UserConstant.USER_INFO:
                context.startActivity(UserContentActivity.createIntent(activity));
                break;
            case UserConstant.MSG_LIST:
                context.startActivity(UserTitleContentActivity.createIntent(UserConstant.MSG_LIST));
                break;
            case UserConstant.AUTH:
            case UserConstant.ZHI_MA_AUTH:
            case UserConstant.ACCOUNT_CHARGING:
                context.startActivity(UserTitleContentActivity.createIntentWithUser(activity,
                        new Gson().fromJson(json, UserModel.class)));
                break;
            case UserConstant.COUPON:
                context.startActivity(UserTitleContentActivity.createIntentWithUser(activity,
                        new Gson().fromJson(json, UserModel.class)));
                break;
            case UserConstant.DEPOSIT_CHARGING:
                DepositModel depositModel = new Gson().fromJson(json, DepositModel.class);
                // The JSON must decode to DepositModel; its account and marginNeeded become the
                // account and money extras that the deposit screen reads.
                context.startActivity(UserTitleContentActivity.createIntentWithAccount(activity, depositModel.account, depositModel.marginNeeded));
                break;
            // Unknown keys start nothing and still report success.
            default:
                break;
        }
        return new ZRouterActionResult.Builder().code(0).msg("success").data("").build();
    }

    @Override
    public boolean isAsync(Context context, HashMap<String, String> params) {
        return false;
    }
}
