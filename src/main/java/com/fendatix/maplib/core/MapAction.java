/*
 * Router action that opens one of the map screens. invoke reads a numeric screen id and an
 * optional JSON payload from the request map, and parses the payload with Gson into the model that
 * screen needs. It then starts the matching activity with an intent built by that activity's
 * newIntent. Ids 1 and 2 open the full-screen map, 3 the titled charging-pile screen, and 4 the
 * address search, which is started for a result.
 */
package com.fendatix.maplib.core;

import android.app.Activity;
import android.content.Context;

import com.fendatix.base.constant.BaseConstant;
import com.fendatix.base.model.router.AddressSearchModel;
import com.fendatix.base.model.router.OutletMapModel;
import com.fendatix.base.model.router.ReturnAreaModel;
import com.fendatix.corelib.ZRouterAction;
import com.fendatix.corelib.ZRouterActionResult;
import com.fendatix.maplib.mvp.MapContentActivity;
import com.fendatix.maplib.mvp.MapFullScreenActivity;
import com.fendatix.maplib.mvp.MapTitleContentActivity;
import com.google.gson.Gson;

import java.util.HashMap;

public class MapAction extends ZRouterAction {
    @Override
    public boolean isAsync(Context context, HashMap<String, String> map) {
        // Reports the action as synchronous for every request.
        return false;
    }

    @Override
    public ZRouterActionResult invoke(Context context, HashMap<String, String> map) {
        // Without a map or a screen id nothing is started; this error and the success result both
        // use code 0, so callers tell them apart by msg.
        if (map == null || !map.containsKey(BaseConstant.KEY_ACTIVITY))
            return new ZRouterActionResult.Builder()
                    .code(0)
                    .msg("error")
                    .data("data cannot be null")
                    .build();
        // A non-numeric id value makes Integer.valueOf throw out of invoke.
        int activityId = Integer.valueOf(map.get(BaseConstant.KEY_ACTIVITY));
        String json = map.get(BaseConstant.KEY_JSON_DATA);
        switch (activityId) {
            case 1:
                OutletMapModel outletMapModel = new Gson().fromJson(json, OutletMapModel.class);
                context.startActivity(MapFullScreenActivity.newIntent(activityId
                        , outletMapModel.outletName
                        , outletMapModel.outletAddr
                        , outletMapModel.lat
                        , outletMapModel.lng
                        , outletMapModel.list));
                break;
            case 2:
                ReturnAreaModel returnAreaModel = new Gson().fromJson(json, ReturnAreaModel.class);
                context.startActivity(MapFullScreenActivity.newIntent(activityId, returnAreaModel.orderNum
                        , returnAreaModel.lat
                        , returnAreaModel.lng
                        , returnAreaModel.isLongOrder));
                break;
            case 3:
                context.startActivity(MapTitleContentActivity.newIntent(activityId));
                break;
            // Only this branch casts the context to Activity, so id 4 needs an Activity caller;
            // the chosen address comes back to it under request code 2.
            case 4:
                AddressSearchModel addressSearchModel = new Gson().fromJson(json, AddressSearchModel.class);
                ((Activity) context).startActivityForResult(MapContentActivity.newIntent(activityId, addressSearchModel.locationCity
                        , addressSearchModel.searchedCity), 2);
                break;
        }
        // Ids outside 1 to 4 match no case and still return success without starting anything.
        return new ZRouterActionResult.Builder()
                .code(0)
                .msg("success")
                .data("")
                .build();
    }
}
