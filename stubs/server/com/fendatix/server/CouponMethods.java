/*
 * Part of the backend stand-in (see BackendServer): the user's coupons, kept in its "coupons"
 * array (CouponModel fields; status "0" unused, "1" used, "2" expired).
 */
package com.fendatix.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CouponMethods {

    private final BackendServer server;

    CouponMethods(BackendServer server) {
        this.server = server;
    }

    void register(Map<String, BackendServer.Method> methods, Map<String, BackendServer.Method> tokenMethods) {
        tokenMethods.put("getCouponList", this::getCouponList);
    }

    /**
     * json type 0: all the user's coupons; type 1 (short order) or 2 (long order) with orderId:
     * the unused ones whose minimum the order's total reaches.
     */
    private JsonObject getCouponList(BackendServer.Call call) {
        int type = call.json.has("type") ? call.json.get("type").getAsInt() : 0;
        JsonObject order = null;
        if (type != 0) {
            order = call.json.has("orderId")
                    ? BackendServer.findOrder(call.user, call.json.get("orderId").getAsLong()) : null;
            if (order == null) {
                return BackendServer.fail("order_not_found", "订单不存在");
            }
        }
        List<JsonElement> coupons = new ArrayList<>();
        if (call.user.has("coupons")) {
            for (JsonElement element : call.user.getAsJsonArray("coupons")) {
                JsonObject coupon = element.getAsJsonObject();
                if (order == null || "0".equals(coupon.get("status").getAsString())
                        && coupon.get("min").getAsDouble() <= (order.has("total") ? order.get("total").getAsDouble() : 0)) {
                    coupons.add(coupon);
                }
            }
        }
        return server.okList(null, coupons);
    }
}
