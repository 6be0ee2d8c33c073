/*
 * Part of the backend stand-in (see BackendServer): paying a returned short or long order from
 * the user's balance (payOrder, with a coupon the order may use), the fault tags of a rating
 * (getFaultList, from the seed's "faults"), the rating of a finished order (submitEvaluate) and
 * the evidence of the car's state at pickup (getEvidence). The order keeps what was paid, its
 * rating ("evaluation") and its evidence ("evidence").
 */
package com.fendatix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PayMethods {

    private final BackendServer server;

    PayMethods(BackendServer server) {
        this.server = server;
    }

    void register(Map<String, BackendServer.Method> methods, Map<String, BackendServer.Method> tokenMethods) {
        tokenMethods.put("payOrder", this::payOrder);
        tokenMethods.put("getFaultList", call -> {
            List<JsonElement> faults = new ArrayList<>();
            server.seed.getAsJsonArray("faults").forEach(faults::add);
            return server.okList(null, faults);
        });
        tokenMethods.put("submitEvaluate", this::submitEvaluate);
        tokenMethods.put("getEvidence", this::getEvidence);
    }

    /**
     * Pays the returned order (json "order") from the balance (json type 0), less the coupon
     * (json "coupon"): the coupon takes off at most its amount, and at most the fee its limit
     * names (1 rent, 2 insurance, 4 battery, 5 all but the insurance; any other limit the whole
     * total).
     */
    private JsonObject payOrder(BackendServer.Call call) {
        JsonObject order = BackendServer.findOrder(call.user, OrderMethods.id(call.json, "order"));
        if (order == null) {
            return BackendServer.fail("order_not_found", "订单不存在");
        }
        boolean isLong = call.user.has("longOrders") && call.user.getAsJsonArray("longOrders").contains(order);
        if (!BackendServer.text(order, "status").equals("2")
                || !BackendServer.text(order, "payment").equals(isLong ? "0" : "1")) {
            return BackendServer.fail("order_state_error", "该订单无需支付");
        }
        if (OrderMethods.id(call.json, "type") != 0) {
            return BackendServer.fail("pay_type_error", "请选择账户余额支付");
        }
        double total = order.get("total").getAsDouble();
        double discount = 0;
        JsonObject coupon = null;
        if (call.json.has("coupon")) {
            coupon = coupon(call.user, OrderMethods.id(call.json, "coupon"));
            if (coupon == null || coupon.get("min").getAsDouble() > total) {
                return BackendServer.fail("coupon_error", "该优惠券不可用于此订单");
            }
            discount = discount(coupon, order);
        }
        double amount = OrderMethods.money(Math.max(0, total - discount));
        if (call.user.get("remain").getAsDouble() < amount) {
            return BackendServer.fail("balance_not_enough", "账户余额不足，请充值后再支付");
        }
        BackendServer.ledger(call.user, -amount, "用车消费");
        if (coupon != null) {
            coupon.addProperty("status", "1");
            coupon.addProperty("used", "1");
            if (call.user.has("coupon")) {
                call.user.addProperty("coupon", String.valueOf((int) call.user.get("coupon").getAsDouble() - 1));
            }
            order.addProperty("couponAmout", discount);
            order.addProperty("discount", discount);
        }
        order.addProperty("status", "4");
        order.addProperty("payment", isLong ? "1" : "2");
        order.addProperty("payType", "0");
        order.addProperty(isLong ? "pay_time" : "payTime", OrderMethods.time(server.now()));
        JsonObject result = new JsonObject();
        result.addProperty("result", String.valueOf(amount));
        return server.ok(result);
    }

    /** The rating (json score 1 to 5, faults "id,id", content) of the user's finished order (json orderId). */
    private JsonObject submitEvaluate(BackendServer.Call call) {
        JsonObject order = BackendServer.findOrder(call.user, OrderMethods.id(call.json, "orderId"));
        if (order == null) {
            return BackendServer.fail("order_not_found", "订单不存在");
        }
        long score = OrderMethods.id(call.json, "score");
        if (score < 1 || score > 5) {
            return BackendServer.fail("score_error", "请为本次行程打分");
        }
        if (!BackendServer.text(order, "status").equals("4") || order.has("evaluation")) {
            return BackendServer.fail("order_state_error", "该订单不能评价");
        }
        JsonObject evaluation = new JsonObject();
        evaluation.addProperty("score", score);
        evaluation.addProperty("faults", BackendServer.text(call.json, "faults"));
        evaluation.addProperty("content", BackendServer.text(call.json, "content"));
        order.add("evaluation", evaluation);
        return server.ok(null);
    }

    /** What the user saw of the car at pickup (json content), kept with the order (json orderId). */
    private JsonObject getEvidence(BackendServer.Call call) {
        JsonObject order = BackendServer.findOrder(call.user, OrderMethods.id(call.json, "orderId"));
        if (order == null) {
            return BackendServer.fail("order_not_found", "订单不存在");
        }
        if (BackendServer.text(call.json, "content").isEmpty()) {
            return BackendServer.fail("evidence_empty", "请描述车辆状况");
        }
        if (!order.has("evidence")) {
            order.add("evidence", new JsonArray());
        }
        JsonObject evidence = new JsonObject();
        evidence.addProperty("content", BackendServer.text(call.json, "content"));
        evidence.addProperty("time", OrderMethods.time(server.now()));
        order.getAsJsonArray("evidence").add(evidence);
        return server.ok(null);
    }

    /** What the coupon takes off the order: at most its amount and the fee its limit names. */
    static double discount(JsonObject coupon, JsonObject order) {
        String limit = BackendServer.text(coupon, "limit");
        String fee = limit.equals("1") ? "rent" : limit.equals("2") ? "insurance" : limit.equals("4") ? "battery" : "total";
        double insurance = limit.equals("5") && order.has("insurance") ? order.get("insurance").getAsDouble() : 0;
        return Math.max(0, Math.min(coupon.get("amount").getAsDouble(),
                (order.has(fee) ? order.get(fee).getAsDouble() : 0) - insurance));
    }

    static JsonObject coupon(JsonObject user, long id) {
        if (user.has("coupons")) {
            for (JsonElement element : user.getAsJsonArray("coupons")) {
                JsonObject coupon = element.getAsJsonObject();
                if (coupon.get("id").getAsLong() == id && "0".equals(BackendServer.text(coupon, "status"))) {
                    return coupon;
                }
            }
        }
        return null;
    }
}
