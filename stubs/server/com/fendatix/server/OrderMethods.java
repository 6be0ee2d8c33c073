/*
 * Part of the backend stand-in (see BackendServer): booking and driving a short rental – the
 * booking of a free car (orderSubmit), the car commands of an order (submitOperation: 1 get car
 * or unlock, 2 lock, 3 whistle, 4 return; for short orders in "orders" and long ones in
 * "longOrders"), cancelling (cancelOrder), the running billing (getOrderBilling) and an order's
 * detail (getOrderDetail). The fleet is not here: a command only checks and changes the order's
 * state and times. Billing runs on the backend's clock (BackendServer.now): the minutes since the
 * car was taken times the model's minute price, plus the battery used times its price, plus the
 * insurance.
 */
package com.fendatix.server;

import static com.fendatix.server.BackendServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class OrderMethods {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final BackendServer server;
    private final StartMethods start;

    OrderMethods(BackendServer server) {
        this.server = server;
        this.start = new StartMethods(server);
    }

    void register(Map<String, BackendServer.Method> methods, Map<String, BackendServer.Method> tokenMethods) {
        tokenMethods.put("orderSubmit", this::orderSubmit);
        tokenMethods.put("submitOperation", this::submitOperation);
        tokenMethods.put("cancelOrder", this::cancelOrder);
        tokenMethods.put("getOrderBilling", this::getOrderBilling);
        tokenMethods.put("getOrderDetail", this::getOrderDetail);
    }

    /** A number for a new short or long order, unique in the server. */
    static long nextOrderNo(BackendServer server) {
        long count = 0;
        for (JsonObject user : server.users.values()) {
            for (String kind : new String[]{"orders", "longOrders"}) {
                count += user.has(kind) ? user.getAsJsonArray(kind).size() : 0;
            }
        }
        return 100001 + count;
    }

    /** Books the car (json carId) for the user: a new order waiting for the car to be taken. */
    private JsonObject orderSubmit(BackendServer.Call call) {
        JsonObject car = StartMethods.find(server.seed.getAsJsonArray("cars"), id(call.json, "carId"));
        if (car == null) {
            return BackendServer.fail("car_not_found", "车辆不存在");
        }
        if (start.inUse(text(car, "carNo"))) {
            return BackendServer.fail("car_in_use", "该车辆已被预订，请选择其他车辆");
        }
        for (JsonElement order : orders(call.user, "orders")) {
            if (!text(order.getAsJsonObject(), "status").isEmpty() && "012".contains(text(order.getAsJsonObject(), "status"))) {
                return BackendServer.fail("order_unfinished", "您有未完成的订单，请先完成订单");
            }
        }
        String payer = text(call.user, "nickname");
        if (call.json.has("unitMember")) {
            // booked on a company account of the user (json unitMember, the account's member id)
            payer = null;
            for (JsonElement company : orders(call.user, "companies")) {
                if (text(company.getAsJsonObject(), "unit_member").equals(text(call.json, "unitMember"))) {
                    payer = text(company.getAsJsonObject(), "unit_name");
                }
            }
            if (payer == null) {
                return BackendServer.fail("company_error", "企业账户不可用");
            }
        }
        JsonObject model = StartMethods.find(server.seed.getAsJsonArray("carModels"), car.get("model").getAsLong());
        JsonObject outlet = StartMethods.find(server.seed.getAsJsonArray("outlets"), car.get("outlets").getAsLong());
        JsonObject order = new JsonObject();
        order.addProperty("order_no", nextOrderNo(server));
        order.addProperty("car_id", car.get("id").getAsLong());
        order.addProperty("car_no", text(car, "carNo"));
        order.addProperty("car_model", text(model, "name"));
        order.addProperty("car_color", text(car, "color"));
        order.addProperty("car_img", server.getBaseUrl() + text(model, "image"));
        order.addProperty("car_lat", outlet.get("lat").getAsDouble());
        order.addProperty("car_lng", outlet.get("lng").getAsDouble());
        order.addProperty("outlet_id", text(outlet, "id"));
        order.addProperty("outlet", text(outlet, "name"));
        order.addProperty("outlet_addr", text(outlet, "address"));
        order.addProperty("outlet_lat", outlet.get("lat").getAsDouble());
        order.addProperty("outlet_lnt", outlet.get("lng").getAsDouble());
        order.addProperty("outlet_imgs", server.getBaseUrl() + text(outlet, "image"));
        for (String key : new String[]{"priceMinute", "priceMile", "priceDay", "priceNight", "priceInsurance"}) {
            order.addProperty(key, text(model, key));
        }
        order.addProperty("priceDaytime", model.get("priceDaytime").getAsDouble());
        order.addProperty("priceBattery", model.get("priceBattery").getAsDouble());
        order.addProperty("isbonus", car.get("bonusState").getAsInt());
        order.addProperty("pay_member_name", payer);
        order.addProperty("start_time", time(server.now()));
        order.addProperty("status", "0");
        order.addProperty("payment", "0");
        if (!call.user.has("orders")) {
            call.user.add("orders", new JsonArray());
        }
        call.user.getAsJsonArray("orders").add(order);
        return server.ok(order);
    }

    /**
     * A command to the order's car (json orderId, controlType), checked against the order's state:
     * 1 takes the car of a waiting order (or unlocks it while driving), 2 locks and 4 returns it
     * while driving, 3 whistles while waiting or driving. A return ends the billing; the order
     * waits for payment.
     */
    private JsonObject submitOperation(BackendServer.Call call) {
        JsonObject order = BackendServer.findOrder(call.user, id(call.json, "orderId"));
        if (order == null) {
            return BackendServer.fail("order_not_found", "订单不存在");
        }
        String status = text(order, "status");
        String control = text(call.json, "controlType");
        boolean allowed = control.equals("1") && "01".contains(status) || control.equals("3") && "01".contains(status)
                || (control.equals("2") || control.equals("4")) && status.equals("1");
        if (status.isEmpty() || !allowed) {
            return BackendServer.fail("order_state_error", "订单当前状态不能进行该操作");
        }
        JsonObject car = carOf(server, order);
        if (control.equals("1") && status.equals("0")) {
            order.addProperty("status", "1");
            order.addProperty("take_time", time(server.now()));
            order.addProperty("takeBattery", car.get("evBattery").getAsInt());
        } else if (control.equals("4")) {
            boolean isLong = orders(call.user, "longOrders").contains(order);
            if (!isLong) {
                JsonObject billing = billing(order);
                for (String key : new String[]{"rent", "insurance", "battery", "bat", "total"}) {
                    order.add(key, billing.get(key));
                }
                order.addProperty("duration", billing.get("duration").getAsDouble());
                order.add("rentDiscountBefore", billing.get("rent"));
                order.add("totalDiscountBefore", billing.get("total"));
            }
            order.addProperty("status", "2");
            order.addProperty("payment", isLong ? "0" : "1");
            order.addProperty("ret_time", time(server.now()));
            order.addProperty("retBattery", car.get("evBattery").getAsInt());
            order.addProperty("outlet_ret", text(order, "outlet"));
            order.addProperty("outlet_ret_addr", text(order, "outlet_addr"));
            if (isLong) {
                LongOrderMethods.bill(order, server.now());
            }
        }
        JsonObject answer = server.ok(order);
        answer.addProperty("message", "成功");
        return answer;
    }

    /** Cancels a short order whose car is not taken yet (json orderId); its car is free again. */
    private JsonObject cancelOrder(BackendServer.Call call) {
        JsonObject order = BackendServer.findOrder(call.user, id(call.json, "orderId"));
        if (order == null) {
            return BackendServer.fail("order_not_found", "订单不存在");
        }
        if (!text(order, "status").equals("0")) {
            return BackendServer.fail("order_state_error", "已取车的订单不能取消");
        }
        order.addProperty("status", "3");
        order.addProperty("payment", "3");
        return server.ok(order);
    }

    /** The billing of an order (json orderId) so far: until now while driving, until its return after. */
    private JsonObject getOrderBilling(BackendServer.Call call) {
        JsonObject order = BackendServer.findOrder(call.user, id(call.json, "orderId"));
        if (order == null) {
            return BackendServer.fail("order_not_found", "订单不存在");
        }
        return server.ok(billing(order));
    }

    /** A short order (json orderId) in any state, with how it was paid. */
    private JsonObject getOrderDetail(BackendServer.Call call) {
        JsonObject order = BackendServer.findOrder(call.user, id(call.json, "orderId"));
        if (order == null) {
            return BackendServer.fail("order_not_found", "订单不存在");
        }
        JsonObject detail = order.deepCopy();
        detail.addProperty("payType", text(order, "payType"));
        return server.ok(detail);
    }

    /** OrderBillingModel of the order: fees from its take time to its return (or now). */
    private JsonObject billing(JsonObject order) {
        JsonObject car = carOf(server, order);
        JsonObject model = StartMethods.find(server.seed.getAsJsonArray("carModels"), car.get("model").getAsLong());
        String take = text(order, "take_time");
        String ret = text(order, "ret_time");
        long end = ret.isEmpty() ? server.now() : millis(ret);
        long minutes = take.isEmpty() ? 0 : Math.max(1, (long) Math.ceil((end - millis(take)) / 60000.0));
        int evBattery = order.has("retBattery") ? order.get("retBattery").getAsInt() : car.get("evBattery").getAsInt();
        int bat = take.isEmpty() ? 0 : order.get("takeBattery").getAsInt() - evBattery;
        double rent = money(minutes * number(order, "priceMinute"));
        double insurance = take.isEmpty() ? 0 : number(order, "priceInsurance");
        double battery = money(bat * number(order, "priceBattery"));
        JsonObject billing = new JsonObject();
        billing.addProperty("rent", rent);
        billing.addProperty("kilo", "0");
        billing.addProperty("insurance", insurance);
        billing.addProperty("duration", String.valueOf(minutes));
        billing.addProperty("total", money(rent + insurance + battery));
        billing.addProperty("start_time", text(order, "start_time"));
        billing.addProperty("take_time", take);
        billing.addProperty("end", time(end));
        billing.addProperty("battery", battery);
        billing.addProperty("bat", bat);
        billing.addProperty("ev_battery", String.valueOf(evBattery));
        String endurance = String.valueOf(Math.round(model.get("range").getAsDouble() * evBattery / 100));
        billing.addProperty("endurance", endurance);
        billing.addProperty("mileage", endurance);
        return billing;
    }

    /** The seed's car of the order. */
    static JsonObject carOf(BackendServer server, JsonObject order) {
        for (JsonElement car : server.seed.getAsJsonArray("cars")) {
            if (text(car.getAsJsonObject(), "carNo").equals(text(order, "car_no"))) {
                return car.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no car " + text(order, "car_no"));
    }

    /** The user's array of the kind ("orders", "longOrders", "companies"), empty when it has none. */
    private static JsonArray orders(JsonObject user, String kind) {
        return user.has(kind) ? user.getAsJsonArray(kind) : new JsonArray();
    }

    static double money(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    static String time(long millis) {
        return new SimpleDateFormat(TIME).format(new Date(millis));
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat(TIME).parse(time).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static double number(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? 0 : value.getAsDouble();
    }

    /** The json's id under the key, or -1. */
    static long id(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsLong() : -1;
    }
}
