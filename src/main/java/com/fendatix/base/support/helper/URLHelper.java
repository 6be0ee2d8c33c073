/*
 * Assembles the parameter map for each server operation. Every public method passes a fixed
 * operation name and the caller's JSON text to build. build puts them in a new HashMap, adds the
 * login token from BaseApplication when one is set, and adds the current values of the static lat
 * and lng fields. A fresh map is made on each call and handed to the caller, so the position
 * fields are the only state shared between requests; they are read at the moment build runs.
 */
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
    /**
     * lat and lng are plain static fields shared by all calls and start at 0.0; build copies
     * whatever they hold at call time, so a request built before any position is stored carries
     * 0.0 and 0.0.
     */
    public static double lng;

    /** The app's key, sent with the app update check. */
    public static String appSecret = "rainbow";

    /**
     * Each wrapper below only supplies its operation name; the string literal, not the Java method
     * name, is what goes out under method.
     */
    public static HashMap<String, Object> sendLoginSms(String json) {
        return build("sendLoginSms", json);
    }

    public static HashMap<String, Object> loginV2(String json) {
        return build("loginV2", json);
    }

    public static HashMap<String, Object> getUserInfo(String json) {
        return build("getUserInfo", json);
    }

    public static HashMap<String, Object> getOutletsList(String json) {
        return build("getOutletsList", json);
    }

    /**
     * The only operation that takes no caller input: it always sends the empty JSON object {} as
     * its data.
     */
    public static HashMap<String, Object> getMapForCityList() {
        return build("getMapForCityList", "{}");
    }

    public static HashMap<String, Object> getChargingPileList(String json) {
        return build("getChargingPileList", json);
    }

    public static HashMap<String, Object> getReturnCarArea(String json) {
        return build("getReturnCarArea", json);
    }

    public static HashMap<String, Object> getLongReturnCarArea(String json) {
        return build("getLongReturnCarArea", json);
    }

    public static HashMap<String, Object> getNowOrderList(String json) {
        return build("getNowOrderList", json);
    }

    public static HashMap<String, Object> getCurrentOrderList(String json) {
        return build("getCurrentOrderList", json);
    }

    public static HashMap<String, Object> getOrderDetail(String json) {
        return build("getOrderDetail", json);
    }

    public static HashMap<String, Object> getOrderBilling(String json) {
        return build("getOrderBilling", json);
    }

    public static HashMap<String, Object> getCouponList(String json) {
        return build("getCouponList", json);
    }

    public static HashMap<String, Object> payOrder(String json) {
        return build("payOrder", json);
    }

    public static HashMap<String, Object> cancelOrder(String json) {
        return build("cancelOrder", json);
    }

    public static HashMap<String, Object> submitOperation(String json) {
        return build("submitOperation", json);
    }

    public static HashMap<String, Object> getNextOutletsList(String json) {
        return build("getNextOutletsList", json);
    }

    public static HashMap<String, Object> getLongOrderList(String json) {
        return build("getLongOrderList", json);
    }

    public static HashMap<String, Object> getLongOrderDetail(String json) {
        return build("getLongOrderDetail", json);
    }

    public static HashMap<String, Object> getLongOrderBilling(String json) {
        return build("getLongOrderBilling", json);
    }

    public static HashMap<String, Object> getLongOrderPrice(String json) {
        return build("getLongOrderPrice", json);
    }

    public static HashMap<String, Object> getLongOrderCarList(String json) {
        return build("getLongOrderCarList", json);
    }

    public static HashMap<String, Object> longOrderSubmit(String json) {
        return build("longOrderSubmit", json);
    }

    public static HashMap<String, Object> cancelLongOrder(String json) {
        return build("cancelLongOrder", json);
    }

    public static HashMap<String, Object> getAdPic(String json) {
        return build("getAdPic", json);
    }

    public static HashMap<String, Object> getFaultList(String json) {
        return build("getFaultList", json);
    }

    public static HashMap<String, Object> submitEvaluate(String json) {
        return build("submitEvaluate", json);
    }

    public static HashMap<String, Object> getEvidence(String json) {
        return build("getEvidence", json);
    }

    /**
     * Like every other wrapper, this one also gets the token and position from build, so the
     * payment calls carry the same common fields as other requests.
     */
    public static HashMap<String, Object> getAliPayRequestMap(String json) {
        return build("getAliPayRequestMap", json);
    }

    public static HashMap<String, Object> getAliPayCallBackMap(String json) {
        return build("getAliPayCallBackMap", json);
    }

    public static HashMap<String, Object> getWxPayParams(String json) {
        return build("getWxPayParams", json);
    }

    // ---- user, web and image modules ----

    public static HashMap<String, Object> logOut(String json) {
        return build("logOut", json);
    }

    public static HashMap<String, Object> updateUserInfo(String json) {
        return build("updateUserInfo", json);
    }

    public static HashMap<String, Object> submitAuthInfo(String json) {
        return build("submitAuthInfo", json);
    }

    public static HashMap<String, Object> getZhiMaAuthUrl(String json) {
        return build("getZhiMaAuthUrl", json);
    }

    public static HashMap<String, Object> getMsgList(String json) {
        return build("getMsgList", json);
    }

    public static HashMap<String, Object> readMsg(String json) {
        return build("readMsg", json);
    }

    public static HashMap<String, Object> deleteMsg(String json) {
        return build("deleteMsg", json);
    }

    public static HashMap<String, Object> getPeccancyList(String json) {
        return build("getPeccancyList", json);
    }

    public static HashMap<String, Object> getBillingDetailList(String json) {
        return build("getBillingDetailList", json);
    }

    public static HashMap<String, Object> getGiftCode(String json) {
        return build("getGiftCode", json);
    }

    public static HashMap<String, Object> getGivenMoneyList(String json) {
        return build("getGivenMoneyList", json);
    }

    public static HashMap<String, Object> depositReturn(String json) {
        return build("depositReturn", json);
    }

    public static HashMap<String, Object> getReturnProgress(String json) {
        return build("getReturnProgress", json);
    }

    public static HashMap<String, Object> cancelReturn(String json) {
        return build("cancelReturn", json);
    }

    public static HashMap<String, Object> getInvoiceList(String json) {
        return build("getInvoiceList", json);
    }

    public static HashMap<String, Object> uploadInvoice(String json) {
        return build("uploadInvoice", json);
    }

    // ---- end of user, web and image modules ----

    public static HashMap<String, Object> getCarList(String json) {
        return build("getCarList", json);
    }

    public static HashMap<String, Object> getPrice(String json) {
        return build("getPrice", json);
    }

    public static HashMap<String, Object> orderSubmit(String json) {
        return build("orderSubmit", json);
    }

    public static HashMap<String, Object> getCoupon(String json) {
        return build("getCoupon", json);
    }

    public static HashMap<String, Object> getAppInfo(String json) {
        return build("getAppInfo", json);
    }

    public static HashMap<String, Object> zhiMaAuthCallback(String json) {
        return build("zhiMaAuthCallback", json);
    }

    /**
     * Builds one request's map: the operation name and data are always present, the token is
     * optional and the position is always added; a null json is stored as a null value because
     * HashMap accepts null values.
     */
    private static HashMap<String, Object> build(String method, String json) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", method);
        // The key comes from BaseConstant.KEY_JSON_DATA, so the name of the data entry is decided
        // there, not here.
        params.put(BaseConstant.KEY_JSON_DATA, json);
        String token = BaseApplication.getToken();
        // isEmpty treats null and "" alike, so a request made without a login has no token key at
        // all rather than an empty one.
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        // The doubles are boxed to Double when put into the Object-valued map, so they keep their
        // numeric type for whatever serializes the map.
        params.put("lat", lat);
        params.put("lng", lng);
        // The caller owns the returned map and may add or change entries without affecting any
        // other request.
        return params;
    }
}
