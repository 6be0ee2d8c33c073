/*
 * Router actions for the order module turn a string parameter map into an activity launch. The
 * activity-type parameter picks the screen, and the JSON data parameter is parsed with Gson into a
 * short-rental or long-rental model whose fields go into OrderContentActivity's intent factories.
 * The three-argument invoke does the same for the order detail types but adds a shared-element
 * scene transition from a given view on API 21 and above. Both invokes answer synchronously with a
 * result whose code is 0 in every case, so callers tell success from failure only by the msg text.
 */
package com.fendatix.orderlib.core;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.fendatix.base.constant.BaseConstant;
import com.fendatix.base.model.router.LongOrderModel;
import com.fendatix.base.model.router.ShortOrderModel;
import com.fendatix.common.utils.android.ApiLevelHelper;
import com.fendatix.corelib.ZRouterAction;
import com.fendatix.corelib.ZRouterActionResult;
import com.fendatix.orderlib.mvp.OrderContentActivity;
import com.fendatix.orderlib.mvp.OrderTitleContentActivity;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * description:订单模块动作
 */
public class OrderRouterAction extends ZRouterAction {
    /**
     * Always false, so the router runs invoke synchronously on the calling thread.
     */
    @Override
    public boolean isAsync(Context context, HashMap<String, String> paramsMap) {
        return false;
    }

    @Override
    public ZRouterActionResult invoke(Context context, HashMap<String, String> paramsMap) {
        ZRouterActionResult result;
        if (paramsMap != null && paramsMap.containsKey(BaseConstant.KEY_ACTIVITY)) {
            // The activity value must be a decimal integer string; anything else makes
            // Integer.valueOf throw NumberFormatException.
            int type = Integer.valueOf(paramsMap.get(BaseConstant.KEY_ACTIVITY));
            String jsonData = paramsMap.get(BaseConstant.KEY_JSON_DATA);
            // Types 1 and 3 both carry a ShortOrderModel and differ only in the fragment
            // OrderContentActivity shows: detail for 1, pay for 3.
            if (type == 1 || type == 3) {
                ShortOrderModel model = new Gson().fromJson(jsonData, ShortOrderModel.class);
                context.startActivity(OrderContentActivity.createCarOrderIntent(type,
                        model.carOrderModel, model.userModel));
            } else if (type == 2) {
                LongOrderModel model = new Gson().fromJson(jsonData, LongOrderModel.class);
                context.startActivity(OrderContentActivity.createLongCarOrderIntent(type,
                        model.longCarOrderModel, model.userModel));
            } else if (type == 16) {
                Intent intent = OrderTitleContentActivity.createIntent(type);
                context.startActivity(intent);
            } else if (type == 13) {
                Intent intent = OrderContentActivity.createIntent(type);
                context.startActivity(intent);
            }
            // Any other type value starts nothing but still reports "success".
            result = new ZRouterActionResult.Builder()
                    .code(0).msg("success").data("").build();
        } else {
            // Reached when the map is null or lacks the activity key; the code is still 0, with
            // "error" only in msg.
            result = new ZRouterActionResult.Builder()
                    .code(0).msg("error").data("data cannot be null").build();
        }
        return result;
    }

    /**
     * 使用路由带过渡动画并跳转
     */
    @Override
    public ZRouterActionResult invoke(Context context, HashMap<String, String> paramsMap, Object object) {
        ZRouterActionResult result;
        // Unlike the two-argument form, the JSON data key is required here too, and only types 1,
        // 2 and 3 launch anything.
        if (paramsMap != null && paramsMap.containsKey(BaseConstant.KEY_ACTIVITY)
                && paramsMap.containsKey(BaseConstant.KEY_JSON_DATA)) {
            int type = Integer.valueOf(paramsMap.get(BaseConstant.KEY_ACTIVITY));
            String jsonData = paramsMap.get(BaseConstant.KEY_JSON_DATA);
            if (type == 1 || type == 3) {
                ShortOrderModel model = new Gson().fromJson(jsonData, ShortOrderModel.class);
                // Scene transition options exist only from Lollipop (API 21), so older devices
                // start the same intent without an animation bundle.
                if (ApiLevelHelper.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                    // The context must be an Activity and the object a View, or these casts throw;
                    // model.trans is the transition name shared with the target screen.
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context,
                            (View) object, model.trans);
                    context.startActivity(OrderContentActivity.createCarOrderIntent(type,
                            model.carOrderModel, model.userModel), options.toBundle());
                } else {
                    context.startActivity(OrderContentActivity.createCarOrderIntent(type,
                            model.carOrderModel, model.userModel));
                }
            } else if (type == 2) {
                LongOrderModel model = new Gson().fromJson(jsonData, LongOrderModel.class);
                if (ApiLevelHelper.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context,
                            (View) object, model.trans);
                    context.startActivity(OrderContentActivity.createLongCarOrderIntent(type,
                            model.longCarOrderModel, model.userModel), options.toBundle());
                } else {
                    context.startActivity(OrderContentActivity.createLongCarOrderIntent(type,
                            model.longCarOrderModel, model.userModel));
                }
            }
            result = new ZRouterActionResult.Builder()
                    .code(0).msg("success").data("").build();
        } else {
            result = new ZRouterActionResult.Builder()
                    .code(0).msg("error").data("data cannot be null").build();
        }
        return result;
    }
}
