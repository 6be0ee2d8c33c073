/*
 * Static accessors for the signed-in user's data, reached through the core application context.
 * Mobile number, token and header URL are kept in preferences via SPUtils under "mobile", "token"
 * and "header". The login record comes from userInfoTable, and the city list is cached as JSON in
 * ACache under "city". Getters fall back to "", null or an empty list.
 */
package com.fendatix.base.app;

import android.text.TextUtils;

import com.fendatix.base.dao.DBDataHelper;
import com.fendatix.base.model.CityModel;
import com.fendatix.base.model.LoginModel;
import com.fendatix.base.model.base.BaseModel;
import com.fendatix.base.support.utils.SPUtils;
import com.fendatix.common.cache.ACache;
import com.fendatix.corelib.ZRouterApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public abstract class BaseApplication extends ZRouterApplication {

    public static String getUserMobile() {
        // The cast assumes the stored value is a String; with no entry the default "" is returned.
        return (String) SPUtils.get(ZRouterApplication.getCoreApplication(), "mobile", "");
    }

    public static void saveUserMobile(String mobile) {
        // Null or empty input leaves the stored number unchanged; clearUserMobile is the way to
        // drop it.
        if (!TextUtils.isEmpty(mobile)) {
            SPUtils.put(ZRouterApplication.getCoreApplication(), "mobile", mobile);
        }
    }

    public static void clearUserMobile() {
        SPUtils.remove(ZRouterApplication.getCoreApplication(), "mobile");
    }

    public static String getToken() {
        return (String) SPUtils.get(ZRouterApplication.getCoreApplication(), "token", "");
    }

    public static void clearToken() {
        SPUtils.remove(ZRouterApplication.getCoreApplication(), "token");
    }

    public static String getHeaderUrl() {
        return (String) SPUtils.get(ZRouterApplication.getCoreApplication(), "header", "");
    }

    public static void setHeaderUrl(String headerUrl) {
        // Unlike saveUserMobile, empty input here deletes the stored key instead of keeping the
        // old value.
        if (!TextUtils.isEmpty(headerUrl)) {
            SPUtils.put(ZRouterApplication.getCoreApplication(), "header", headerUrl);
        } else {
            SPUtils.remove(ZRouterApplication.getCoreApplication(), "header");
        }
    }

    public static LoginModel getLoginModelFromDb() {
        LoginModel loginModel = null;
        // With no selection arguments every row is read and only the first is kept; null comes
        // back when no row exists or the query returns null.
        ArrayList<BaseModel> loginArrayList = DBDataHelper.getInstance().select("userInfoTable", null, null, null, LoginModel.class);
        if (loginArrayList != null && loginArrayList.size() > 0) {
            loginModel = (LoginModel) loginArrayList.get(0);
        }
        return loginModel;
    }


    public static List<CityModel> getCityList() {
        List<CityModel> cityModels;
        try {
            JSONArray jsonArray = ACache.get(ZRouterApplication.getCoreApplication()).getAsJSONArray("city");
            if (jsonArray != null) {
                // The anonymous TypeToken subclass carries the generic type, so Gson builds
                // List<CityModel> elements.
                cityModels = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<CityModel>>() {
                }.getType());
            } else {
                cityModels = new ArrayList<>();
            }
        } catch (Exception e) {
            // A read or parse error gives an empty list instead of an exception.
            cityModels = new ArrayList<>();
            e.printStackTrace();
        }
        return cityModels;
    }

    public static void setCityList(List<CityModel> cityList) {
        try {
            // Null or empty lists are not written, so an earlier cached list stays in place.
            if (cityList != null && cityList.size() > 0) {
                ACache.get(ZRouterApplication.getCoreApplication()).put("city", new Gson().toJson(cityList), 604800);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
