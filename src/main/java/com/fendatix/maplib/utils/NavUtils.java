/*
 * Launches driving navigation to one destination point in one of two external map apps, picked by
 * the user in a single-choice dialog. getNavIndex checks which map packages are installed to
 * choose the preselected dialog item. The dialog callback sends index 0 to the AMap SDK path and
 * any other index to the com.baidu.BaiduMap intent path. Each path has its own fallback when the
 * target app is missing or the SDK call fails.
 */
package com.fendatix.maplib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;
import com.fendatix.base.support.utils.AppUtils;
import com.fendatix.maplib.R;

import java.net.URISyntaxException;

public class NavUtils {

    /**
     * Shared static value that each getNavIndex call overwrites before returning it; no other
     * method in this class reads it.
     */
    private static int navIndex = 0;

    /**
     * Throws on any construction, so the class is used only through its static methods.
     */
    public NavUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }


    /**
     * Returns 1 only when com.baidu.BaiduMap is installed and com.autonavi.minimap is not; if both
     * are installed, or neither is, it returns 0.
     */
    public static int getNavIndex(final Context context) {
        boolean bdAvailable = AppUtils.isAvailable(context, "com.baidu.BaiduMap");
        boolean gdAvailable = AppUtils.isAvailable(context, "com.autonavi.minimap");
        if (bdAvailable && !gdAvailable) {
            navIndex = 1;
        } else {
            navIndex = 0;
        }
        return navIndex;
    }

    public static void showNavigatingDialog(final Activity activity, final LatLng latLng) {
        new MaterialDialog.Builder(activity)
                .title("选择导航")
                .items(R.array.nav)
                .itemsCallbackSingleChoice(getNavIndex(activity), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which,
                                               CharSequence text) {
                        // Index 0 goes to AMap and every other index goes to com.baidu.BaiduMap,
                        // so the order of entries in R.array.nav must follow this mapping.
                        if (which == 0) {
                            startNavigatingByGDMap(activity, latLng);
                        } else {
                            startNavigatingByBaiduMap(activity, latLng);
                        }
                        return true;
                    }
                })
                .negativeText(android.R.string.cancel)
                .positiveText(android.R.string.ok)
                .show();
    }

    /**
     * @param context   上下文
     * @param latLng 目的地经纬度点，LatLng型
     */
    public static void startNavigatingByBaiduMap(Context context,
                                                 LatLng latLng) {
        boolean bdAvailable = AppUtils.isAvailable(context, "com.baidu.BaiduMap");
        if (bdAvailable) { //已安装百度地图
            //intent参数设置
            Intent intent = null;
            try {
                // Latitude comes before longitude in the latlng destination. The scheme and
                // package in the fragment are what let Intent.getIntent target that app.
                String uriString = "intent://map/direction?"
                        + "destination=" + "latlng:" + latLng.latitude + ","
                        + latLng.longitude + "|name:我的目的地"
                        + "&mode=driving&region=北京" + "&src=YOUR_APP_SRC#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                intent = Intent.getIntent(uriString);
                context.startActivity(intent); //启动调用

            } catch (URISyntaxException e) {
                Log.e("intent", e.getMessage());
            }
        } else {
            // When the app is not installed, a toast is shown and the market details page for that
            // package is opened instead.
            Toast.makeText(context, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    public static void startNavigatingByGDMap(Context context, LatLng latLng) {
        NaviPara naviPara = new NaviPara();
        naviPara.setTargetPoint(latLng);
        naviPara.setNaviStyle(4);
        try {
            // The SDK receives the application context rather than the caller's context.
            AMapUtils.openAMapNavi(naviPara, context.getApplicationContext());
        } catch (AMapException e) {
            // If the SDK cannot open AMap navigation, it asks the SDK to offer the latest AMap app
            // instead.
            AMapUtils.getLatestAMapApp(context.getApplicationContext());
        }
    }
}
