/*
 * Routes "img" requests into the image viewer: each invoke reads a JSON string stored under
 * BaseConstant.KEY_JSON_DATA, parses it with Gson and starts ImageContentActivity. The
 * two-argument invoke opens the multi-image gallery (fragment code 2) at a start index. The
 * overload that also receives a view opens one image (fragment code 1), animating from that view
 * when the platform allows it. Missing data yields an "error" result, and nothing is started.
 */
package com.fendatix.imglib.core;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.fendatix.base.constant.BaseConstant;
import com.fendatix.base.model.router.OutletImgModel;
import com.fendatix.base.model.router.OutletSingleImgModel;
import com.fendatix.common.utils.android.ApiLevelHelper;
import com.fendatix.corelib.ZRouterAction;
import com.fendatix.corelib.ZRouterActionResult;
import com.fendatix.imglib.ImgResources;
import com.fendatix.imglib.mvp.ImageContentActivity;
import com.google.gson.Gson;

import java.util.HashMap;

public class ImageOpenAction extends ZRouterAction
{
    @Override
    public ZRouterActionResult invoke(Context context, HashMap<String, String> data)
    {
        ZRouterActionResult result;
        if (data != null && data.containsKey(BaseConstant.KEY_JSON_DATA))
        {
            Gson gson = new Gson();
            String json = data.get(BaseConstant.KEY_JSON_DATA);
            // The JSON must carry the image list imgS and the start index; both go straight into
            // the gallery intent, and PhotoGalleryFragment later clamps the index.
            OutletImgModel outletImgModel = gson.fromJson(json, OutletImgModel.class);
            context.startActivity(ImageContentActivity.createIntent(2, outletImgModel.imgS, outletImgModel.index));
            result = new ZRouterActionResult.Builder()
                    .code(0)
                    .msg("success")
                    .data("")
                    .build();

        } else
        {
            result = new ZRouterActionResult.Builder()
                    .code(0)
                    .msg("error")
                    .data("data cannot be null")
                    .build();
        }
        return result;
    }

    @Override
    public ZRouterActionResult invoke(Context context, HashMap<String, String> data, Object view)
    {
        ZRouterActionResult result;
        if (data != null && data.containsKey(BaseConstant.KEY_JSON_DATA))
        {
            // The cast needs the caller's context to be an Activity, because both the scene
            // transition and overridePendingTransition are Activity methods.
            Activity activity = (Activity) context;
            Gson gson = new Gson();
            String json = data.get(BaseConstant.KEY_JSON_DATA);
            OutletSingleImgModel outletSingleImgModel = gson.fromJson(json, OutletSingleImgModel.class);
            // From Lollipop on, the passed view becomes a shared element under the name trans.
            // SingleImageFragment names its image view "imgOrderCar", and the framework pairs
            // shared elements by name.
            if (ApiLevelHelper.isAtLeast(Build.VERSION_CODES.LOLLIPOP))
            {
                activity.startActivity(
                        ImageContentActivity.createIntent(1,
                                outletSingleImgModel.url, outletSingleImgModel.type),
                        ActivityOptions.makeSceneTransitionAnimation(activity, (View) view, outletSingleImgModel.trans).toBundle());

            } else
            {
                context.startActivity(ImageContentActivity.createIntent(1,
                        outletSingleImgModel.url, outletSingleImgModel.type));
                // Without a shared element, the new screen fades in with alpha_in instead.
                activity.overridePendingTransition(ImgResources.ResAnims.alpha_in, 0);
            }
            result = new ZRouterActionResult.Builder()
                    .code(0)
                    .msg("success")
                    .data("")
                    .build();
        } else
        {
            result = new ZRouterActionResult.Builder()
                    .code(0)
                    .msg("error")
                    .data("data cannot be null")
                    .build();
        }

        return result;
    }

    /**
     * Reports this action as synchronous for any input.
     */
    @Override
    public boolean isAsync(Context context, HashMap<String, String> data)
    {
        return false;
    }
}
