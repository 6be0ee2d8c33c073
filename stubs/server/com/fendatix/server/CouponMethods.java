/*
 * Part of the backend stand-in (see BackendServer): the user's coupons, kept in its "coupons"
 * array (CouponModel fields; status "0" unused, "1" used, "2" expired), and the exchange of the
 * seed's gift codes ("giftCodes") for coupons, each code once per user (the user's "giftCodes").
 */
package com.fendatix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class CouponMethods {

    private final BackendServer server;

    CouponMethods(BackendServer server) {
        this.server = server;
    }

    void register(Map<String, BackendServer.Method> methods, Map<String, BackendServer.Method> tokenMethods) {
        tokenMethods.put("getCouponList", this::getCouponList);
        tokenMethods.put("getGiftCode", this::getGiftCode);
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

    /**
     * Exchanges a gift code (json exchangeCode) for its coupon. The app sends a code that starts
     * with "YH" as typed, whose case does not count, and any other code as the upper-case MD5 hex
     * of its UTF-8 text.
     */
    private JsonObject getGiftCode(BackendServer.Call call) {
        String sent = call.json.has("exchangeCode") ? call.json.get("exchangeCode").getAsString().trim() : "";
        if (sent.isEmpty()) {
            return BackendServer.fail("gift_code_empty", "请输入兑换码");
        }
        JsonObject gift = null;
        for (JsonElement element : server.seed.getAsJsonArray("giftCodes")) {
            String code = element.getAsJsonObject().get("code").getAsString();
            if (sent.equalsIgnoreCase(code.toUpperCase().startsWith("YH") ? code : md5Hex(code))) {
                gift = element.getAsJsonObject();
            }
        }
        if (gift == null) {
            return BackendServer.fail("gift_code_error", "兑换码无效");
        }
        if (!call.user.has("giftCodes")) {
            call.user.add("giftCodes", new JsonArray());
        }
        JsonArray used = call.user.getAsJsonArray("giftCodes");
        if (used.contains(gift.get("code"))) {
            return BackendServer.fail("gift_code_used", "该兑换码已使用");
        }
        used.add(gift.get("code"));
        if (!call.user.has("coupons")) {
            call.user.add("coupons", new JsonArray());
        }
        JsonArray coupons = call.user.getAsJsonArray("coupons");
        JsonObject coupon = gift.deepCopy();
        coupon.remove("code");
        coupon.addProperty("id", coupons.size() + 1);
        coupon.addProperty("status", "0");
        coupon.addProperty("used", "0");
        coupon.addProperty("end_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(
                System.currentTimeMillis() + coupon.get("expire_day").getAsLong() * 24 * 3600 * 1000)));
        coupons.add(coupon);
        int count = call.user.has("coupon") ? (int) call.user.get("coupon").getAsDouble() : 0;
        call.user.addProperty("coupon", String.valueOf(count + 1));
        String message = "兑换成功，获得" + coupon.get("title").getAsString();
        JsonObject data = new JsonObject();
        data.addProperty("message", message);
        JsonObject answer = server.ok(data);
        answer.addProperty("message", message);
        return answer;
    }

    private static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
