/*
 * Part of the backend stand-in (see BackendServer): the user's account – the recharge tiers
 * (seed "givenMoney"), the deposit refund (asked with depositReturn mode 1, confirmed with mode 0,
 * kept in the user's "refund" as ReturnModel: status "0" waiting for review, which can be
 * cancelled, "1" reviewed and being paid out) and the balance ledger (the user's "bills", written
 * by BackendServer.ledger), paged newest first as BillingDetailModel rows.
 */
package com.fendatix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class AccountMethods {

    private final BackendServer server;

    AccountMethods(BackendServer server) {
        this.server = server;
    }

    void register(Map<String, BackendServer.Method> methods, Map<String, BackendServer.Method> tokenMethods) {
        tokenMethods.put("getGivenMoneyList", call -> server.okList(null, list(server.seed.getAsJsonArray("givenMoney"))));
        tokenMethods.put("depositReturn", this::depositReturn);
        tokenMethods.put("getReturnProgress", this::getReturnProgress);
        tokenMethods.put("cancelReturn", this::cancelReturn);
        tokenMethods.put("getBillingDetailList", this::getBillingDetailList);
    }

    /**
     * json mode 1 asks whether the deposit can be refunded; mode 0 confirms it and starts the
     * refund of the whole deposit. Refused without a deposit, with a refund already asked, with
     * a running order or with a balance owed.
     */
    private JsonObject depositReturn(BackendServer.Call call) {
        JsonObject user = call.user;
        if (user.get("margin").getAsDouble() <= 0) {
            return BackendServer.fail("deposit_none", "您还没有缴纳保证金");
        }
        if (user.has("refunding") && user.get("refunding").getAsBoolean()) {
            return BackendServer.fail("deposit_refunding", "保证金正在退还中");
        }
        for (String kind : new String[]{"orders", "longOrders"}) {
            if (user.has(kind)) {
                for (JsonElement order : user.getAsJsonArray(kind)) {
                    JsonElement status = order.getAsJsonObject().get("status");
                    if (status != null && !status.getAsString().isEmpty() && StartMethods.CURRENT_STATES.contains(status.getAsString())) {
                        return BackendServer.fail("deposit_order_running", "您有未完成的订单，暂不能退还保证金");
                    }
                }
            }
        }
        if (user.get("remain").getAsDouble() < 0) {
            return BackendServer.fail("deposit_balance_owed", "您的账户余额不足，请先充值");
        }
        if (!call.json.has("mode") || call.json.get("mode").getAsInt() != 0) {
            JsonObject answer = server.ok(null);
            answer.addProperty("message", "可以退还保证金");
            return answer;
        }
        JsonObject refund = new JsonObject();
        refund.addProperty("id", (user.has("refunds") ? user.get("refunds").getAsLong() : 0) + 1);
        refund.addProperty("refunded", 0);
        refund.addProperty("status", "0");
        refund.addProperty("submitTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        refund.addProperty("refundAmount", user.get("margin").getAsDouble());
        user.add("refunds", refund.get("id"));
        user.add("refund", refund);
        user.addProperty("refunding", true);
        JsonObject answer = server.ok(null);
        answer.addProperty("message", "退款申请已提交");
        return answer;
    }

    /** The user's refund under way. */
    private JsonObject getReturnProgress(BackendServer.Call call) {
        if (!call.user.has("refund")) {
            return BackendServer.fail("refund_none", "没有退款申请");
        }
        return server.ok(call.user.get("refund"));
    }

    /** Withdraws the refund while it waits for review; the deposit stays. */
    private JsonObject cancelReturn(BackendServer.Call call) {
        JsonObject user = call.user;
        if (!user.has("refund")) {
            return BackendServer.fail("refund_none", "没有退款申请");
        }
        if (!"0".equals(user.getAsJsonObject("refund").get("status").getAsString())) {
            return BackendServer.fail("refund_reviewed", "退款已审核，无法撤销");
        }
        user.remove("refund");
        user.addProperty("refunding", false);
        JsonObject answer = server.ok(null);
        answer.addProperty("message", "已撤销退款");
        return answer;
    }

    /** One page (json pageNo from 0, pageSize) of the user's ledger, newest first. */
    private JsonObject getBillingDetailList(BackendServer.Call call) {
        List<JsonElement> rows = new ArrayList<>();
        if (call.user.has("bills")) {
            for (JsonElement element : call.user.getAsJsonArray("bills")) {
                JsonObject bill = element.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("type", bill.get("title").getAsString());
                row.addProperty("add_time", bill.get("time").getAsString());
                row.addProperty("amout", bill.get("amount").getAsString());
                rows.add(0, row);
            }
        }
        return server.okPage(rows, call.json, 10);
    }

    private static List<JsonElement> list(JsonArray array) {
        List<JsonElement> list = new ArrayList<>();
        array.forEach(list::add);
        return list;
    }
}
