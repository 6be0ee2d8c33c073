package com.fendatix.base.support.helper;

import android.text.TextUtils;

import com.fendatix.base.app.BaseApplication;
import com.fendatix.base.constant.BaseConstant;

import java.util.HashMap;

/**
 * Builds the query parameters of every call to invoke.do: the operation's name under "method",
 * its JSON text under "json", the login token when there is one, and the last known position.
 */
public class URLHelper {

    /** The user's last known position, sent with every call. */
    public static double lat;
    public static double lng;

    /** The app's key, sent with the app update check. */
    public static String appSecret = "rainbow";

    public static HashMap<String, Object> sendLoginSms(String json) {
        return build("sendLoginSms", json);
    }

    public static HashMap<String, Object> loginV2(String json) {
        return build("loginV2", json);
    }

    public static HashMap<String, Object> getUserInfo(String json) {
        return build("getUserInfo", json);
    }

    private static HashMap<String, Object> build(String method, String json) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", method);
        params.put(BaseConstant.KEY_JSON_DATA, json);
        String token = BaseApplication.getToken();
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        params.put("lat", lat);
        params.put("lng", lng);
        return params;
    }
}
