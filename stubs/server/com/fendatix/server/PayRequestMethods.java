/*
 * Part of the backend stand-in (see BackendServer): the pay requests PayActivity sends before it
 * hands a payment to Alipay or WeChat. Each request is the payment asked (json type 0 deposit,
 * 1 balance recharge with "amount", 2 order with "order" and maybe "coupon"); the answer is the
 * channel's order text or parameters for that amount, and the request is kept in the user's
 * "payRequests" (trade, type, amount, order, channel, status "unpaid"). Nothing is ever paid
 * through them: Alipay's callback only finds the trade it names and reports it still unpaid, and
 * no balance, deposit or order changes here.
 */
package com.fendatix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class PayRequestMethods {

    /** The WeChat app id PayActivity registers (WXAPIFactory.createWXAPI). */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String[] SUBJECTS = {"押金充值", "余额充值", "订单支付"};

    private final BackendServer server;

    PayRequestMethods(BackendServer server) {
        this.server = server;
    }

    void register(Map<String, BackendServer.Method> methods, Map<String, BackendServer.Method> tokenMethods) {
        tokenMethods.put("getAliPayRequestMap", this::getAliPayRequestMap);
        tokenMethods.put("getAliPayCallBackMap", this::getAliPayCallBackMap);
        tokenMethods.put("getWxPayParams", this::getWxPayParams);
    }

    /** Alipay's order text (ResultStringModel "result") for the payment asked. */
    private JsonObject getAliPayRequestMap(BackendServer.Call call) {
        JsonObject trade = trade(call, "alipay");
        if (trade.has("error")) {
            return trade;
        }
        JsonObject result = new JsonObject();
        result.addProperty("result", "out_trade_no=" + trade.get("trade").getAsString()
                + "&subject=" + SUBJECTS[trade.get("type").getAsInt()]
                + "&total_amount=" + String.format(Locale.US, "%.2f", trade.get("amount").getAsDouble()));
        return server.ok(result);
    }

    /**
     * Alipay's result text (json "resultInfo") checked against the trade it names: the trade's
     * state, which stays unpaid since nothing is paid here.
     */
    private JsonObject getAliPayCallBackMap(BackendServer.Call call) {
        String info = call.json.has("resultInfo") ? call.json.get("resultInfo").getAsString() : "";
        if (call.user.has("payRequests")) {
            for (JsonElement element : call.user.getAsJsonArray("payRequests")) {
                JsonObject trade = element.getAsJsonObject();
                if (info.contains(trade.get("trade").getAsString())) {
                    JsonObject result = new JsonObject();
                    result.addProperty("result", trade.get("status").getAsString());
                    return server.ok(result);
                }
            }
        }
        return BackendServer.fail("trade_not_found", "交易不存在");
    }

    /** WeChat's pay parameters (WxPayModel) for the payment asked, signed over its fields. */
    private JsonObject getWxPayParams(BackendServer.Call call) {
        JsonObject trade = trade(call, "wxpay");
        if (trade.has("error")) {
            return trade;
        }
        JsonObject params = new JsonObject();
        params.addProperty("appid", WX_APP_ID);
        params.addProperty("partnerid", "stand-in");
        params.addProperty("prepayid", trade.get("trade").getAsString());
        params.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        params.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.addProperty("package", "Sign=WXPay");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, JsonElement> field : params.entrySet()) {
            signed.append(field.getKey()).append('=').append(field.getValue().getAsString()).append('&');
        }
        params.addProperty("sign", md5(signed.append("amount=").append(trade.get("amount")).toString()));
        return server.ok(params);
    }

    /**
     * The payment asked, kept in the user's payRequests: a deposit or recharge of the amount, or
     * an order's total less what the chosen coupon takes off it, as payOrder counts it. A failure
     * answer when it can't be paid.
     */
    private JsonObject trade(BackendServer.Call call, String channel) {
        int type = call.json.has("type") ? call.json.get("type").getAsInt() : -1;
        double amount;
        JsonObject trade = new JsonObject();
        if (type == 2) {
            JsonObject order = call.json.has("order")
                    ? BackendServer.findOrder(call.user, call.json.get("order").getAsLong()) : null;
            if (order == null) {
                return BackendServer.fail("order_not_found", "订单不存在");
            }
            amount = order.has("total") ? order.get("total").getAsDouble() : 0;
            JsonObject coupon = call.json.has("coupon") ? PayMethods.coupon(call.user, call.json.get("coupon").getAsLong()) : null;
            if (coupon != null && coupon.get("min").getAsDouble() <= amount) {
                amount -= PayMethods.discount(coupon, order);
            }
            trade.add("order", order.get("order_no"));
        } else if (type == 0 || type == 1) {
            amount = call.json.has("amount") ? call.json.get("amount").getAsDouble() : 0;
        } else {
            return BackendServer.fail("pay_type_error", "支付类型不正确");
        }
        amount = Math.round(amount * 100) / 100.0;
        if (amount <= 0) {
            return BackendServer.fail("pay_amount_error", "支付金额不正确");
        }
        if (!call.user.has("payRequests")) {
            call.user.add("payRequests", new JsonArray());
        }
        trade.addProperty("trade", channel + System.currentTimeMillis() + call.user.getAsJsonArray("payRequests").size());
        trade.addProperty("type", type);
        trade.addProperty("amount", amount);
        trade.addProperty("channel", channel);
        trade.addProperty("status", "unpaid");
        call.user.getAsJsonArray("payRequests").add(trade);
        return trade;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
