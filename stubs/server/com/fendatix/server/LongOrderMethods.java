/*
 * Part of the backend stand-in (see BackendServer): long-term rental and the user's orders –
 * the long rental's price (seed "longPrices", by car model, model 0 the city's base price), the
 * outlets nearest the phone with their free cars, an outlet's free cars for a long rental, the
 * long order's submit, cancel, billing and detail, and the pages of the user's short orders.
 * Long orders live in the user's "longOrders" array (LongCarOrderModel fields; status "0" to "7"
 * as OrderStatusHelper reads it, payment as its long table: unset before the bill, "0" unpaid,
 * "1" paid, "2" closed). A long order is billed by the day from its pickup (take_time) to its
 * return (ret_time) or the backend's clock: whole weeks at priceWeek, the days left at priceDay
 * but never more than a week's price.
 */
package com.fendatix.server;

import static com.fendatix.server.BackendServer.number;
import static com.fendatix.server.BackendServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class LongOrderMethods {

    private static final long DAY = 24L * 3600 * 1000;

    private final BackendServer server;
    private final StartMethods start;

    LongOrderMethods(BackendServer server) {
        this.server = server;
        this.start = new StartMethods(server);
    }

    void register(Map<String, BackendServer.Method> methods, Map<String, BackendServer.Method> tokenMethods) {
        methods.put("getLongOrderPrice", this::getLongOrderPrice);
        methods.put("getNextOutletsList", this::getNextOutletsList);
        methods.put("getLongOrderCarList", this::getLongOrderCarList);
        tokenMethods.put("longOrderSubmit", this::longOrderSubmit);
        tokenMethods.put("cancelLongOrder", this::cancelLongOrder);
        tokenMethods.put("getLongOrderBilling", this::getLongOrderBilling);
        tokenMethods.put("getLongOrderDetail", this::getLongOrderDetail);
        tokenMethods.put("getNowOrderList", this::getNowOrderList);
    }

    /** The long rental's prices (json carModelId; without it the base price). */
    private JsonObject getLongOrderPrice(BackendServer.Call call) {
        return server.ok(longPrice(number(call.json, "carModelId", 0)));
    }

    /** The outlets of the city (json hostId), nearest the phone (lat, lng) first, with their free cars and distance in metres. */
    private JsonObject getNextOutletsList(BackendServer.Call call) {
        long host = number(call.json, "hostId", -1);
        double lat = parse(call.params.get("lat"));
        double lng = parse(call.params.get("lng"));
        List<JsonObject> outlets = start.outlets(host);
        for (JsonObject outlet : outlets) {
            outlet.addProperty("distance", String.valueOf(Math.round(
                    metres(lat, lng, outlet.get("lat").getAsDouble(), outlet.get("lng").getAsDouble()))));
        }
        outlets.sort((a, b) -> Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong()));
        return server.okList(null, outlets);
    }

    /** One page (json pageNo from 0, pageSize) of the free cars of an outlet (json outletId), each with its long rental's prices. */
    private JsonObject getLongOrderCarList(BackendServer.Call call) {
        long outletId = number(call.json, "outletId", -1);
        JsonObject outlet = StartMethods.find(server.seed.getAsJsonArray("outlets"), outletId);
        List<JsonObject> cars = new ArrayList<>();
        if (outlet != null) {
            for (JsonObject car : start.availableCars(outletId)) {
                JsonObject answer = start.carAnswer(car, outlet);
                for (Map.Entry<String, JsonElement> price : longPrice(car.get("model").getAsInt()).entrySet()) {
                    answer.add(price.getKey(), price.getValue());
                }
                cars.add(answer);
            }
        }
        return server.okPage(cars, call.json, 20);
    }

    /**
     * Books a free car (json carId) for a long rental: the user must be certified, hold the long
     * rental's margin, owe nothing and have no other long order running.
     */
    private JsonObject longOrderSubmit(BackendServer.Call call) {
        JsonObject user = call.user;
        long carId = number(call.json, "carId", -1);
        JsonObject car = StartMethods.find(server.seed.getAsJsonArray("cars"), carId);
        if (car == null) {
            return BackendServer.fail("car_not_found", "车辆不存在");
        }
        JsonObject price = longPrice(car.get("model").getAsInt());
        if (!"1".equals(text(user, "certify"))) {
            return BackendServer.fail("user_not_certified", "请先完成证件认证");
        }
        if (user.get("margin").getAsDouble() < price.get("priceMargin").getAsDouble()) {
            return BackendServer.fail("margin_not_enough", "长租保证金不足");
        }
        if (user.get("remain").getAsDouble() < 0) {
            return BackendServer.fail("balance_not_enough", "账户余额不足，请先充值");
        }
        if (!user.has("longOrders")) {
            user.add("longOrders", new JsonArray());
        }
        for (JsonElement order : user.getAsJsonArray("longOrders")) {
            if (StartMethods.CURRENT_STATES.contains(text(order.getAsJsonObject(), "status"))) {
                return BackendServer.fail("order_exist", "您有未完成的长租订单");
            }
        }
        JsonObject outlet = StartMethods.find(server.seed.getAsJsonArray("outlets"), car.get("outlets").getAsLong());
        if (start.inUse(car.get("carNo").getAsString())) {
            return BackendServer.fail("car_in_use", "该车辆已被预订");
        }
        JsonObject carAnswer = start.carAnswer(car, outlet);
        JsonObject order = new JsonObject();
        order.addProperty("order_no", OrderMethods.nextOrderNo(server));
        order.addProperty("car_no", car.get("carNo").getAsString());
        order.addProperty("car_model", carAnswer.get("modelName").getAsString());
        order.addProperty("car_color", car.get("color").getAsString());
        order.addProperty("car_img", carAnswer.get("carImage").getAsString());
        order.addProperty("car_lat", outlet.get("lat").getAsDouble());
        order.addProperty("car_lng", outlet.get("lng").getAsDouble());
        order.addProperty("outlet_id", outlet.get("id").getAsLong());
        order.addProperty("outlet", outlet.get("name").getAsString());
        order.addProperty("outlet_addr", outlet.get("address").getAsString());
        order.addProperty("outlet_lat", outlet.get("lat").getAsDouble());
        order.addProperty("outlet_lnt", outlet.get("lng").getAsDouble());
        order.addProperty("image", start.url(outlet.get("image").getAsString()));
        order.addProperty("start_time", OrderMethods.time(server.now()));
        order.addProperty("status", "0");
        for (Map.Entry<String, JsonElement> entry : price.entrySet()) {
            order.add(entry.getKey(), entry.getValue());
        }
        order.addProperty("takeBattery", car.get("evBattery").getAsInt());
        order.addProperty("total", 0);
        user.getAsJsonArray("longOrders").add(order);
        return server.ok(order);
    }

    /** Cancels a long order (json orderId) that waits for its car; its car is free again. */
    private JsonObject cancelLongOrder(BackendServer.Call call) {
        JsonObject order = longOrder(call);
        if (order == null) {
            return BackendServer.fail("order_not_found", "订单不存在");
        }
        if (!"0".equals(text(order, "status"))) {
            return BackendServer.fail("order_status_error", "当前订单状态不能取消");
        }
        order.addProperty("status", "3");
        order.addProperty("payment", "2");
        order.addProperty("ret_time", OrderMethods.time(server.now()));
        return server.ok(order);
    }

    /** The long order's (json orderId) bill until now, or until its return, with its car's battery and range. */
    private JsonObject getLongOrderBilling(BackendServer.Call call) {
        JsonObject order = longOrder(call);
        if (order == null) {
            return BackendServer.fail("order_not_found", "订单不存在");
        }
        bill(order, server.now());
        JsonObject billing = order.deepCopy();
        JsonObject car = OrderMethods.carOf(server, order);
        JsonObject model = StartMethods.find(server.seed.getAsJsonArray("carModels"), car.get("model").getAsLong());
        billing.addProperty("ev_battery", car.get("evBattery").getAsInt());
        billing.addProperty("endurance", Math.round(model.get("range").getAsDouble() * car.get("evBattery").getAsDouble() / 100));
        billing.addProperty("mileage", billing.get("endurance").getAsDouble());
        return server.ok(billing);
    }

    /** The long order (json orderId) as it stands, its payment included. */
    private JsonObject getLongOrderDetail(BackendServer.Call call) {
        JsonObject order = longOrder(call);
        return order == null ? BackendServer.fail("order_not_found", "订单不存在") : server.ok(order);
    }

    /** One page (json pageNo from 0, pageSize) of the user's short orders: the unfinished ones first, each part newest first. */
    private JsonObject getNowOrderList(BackendServer.Call call) {
        List<JsonObject> unfinished = new ArrayList<>();
        List<JsonObject> finished = new ArrayList<>();
        if (call.user.has("orders")) {
            for (JsonElement element : call.user.getAsJsonArray("orders")) {
                JsonObject order = element.getAsJsonObject();
                boolean running = "012".contains(text(order, "status"))
                        && !text(order, "status").isEmpty()
                        || "1".equals(text(order, "payment"));
                (running ? unfinished : finished).add(0, order);
            }
        }
        unfinished.addAll(finished);
        return server.okPage(unfinished, call.json, 20);
    }

    /**
     * Bills a long order that is driven or returned and not paid: duration in days (from its
     * pickup, a started day counts whole), rent, the battery used and its fee, and the total.
     */
    static void bill(JsonObject order, long now) {
        String status = text(order, "status");
        if (!(status.equals("1") || status.equals("2")) || "1".equals(text(order, "payment"))
                || text(order, "take_time").isEmpty()) {
            return;
        }
        long from = OrderMethods.millis(text(order, "take_time"));
        long to = text(order, "ret_time").isEmpty() ? now
                : OrderMethods.millis(text(order, "ret_time"));
        long days = Math.max(1, (to - from + DAY - 1) / DAY);
        double week = order.get("priceWeek").getAsDouble();
        double rent = days / 7 * week + Math.min(days % 7 * order.get("priceDay").getAsDouble(), week);
        int bat = order.has("retBattery") ? Math.max(0, order.get("takeBattery").getAsInt() - order.get("retBattery").getAsInt()) : 0;
        double battery = bat * order.get("priceBatteryDf").getAsDouble();
        order.addProperty("duration", days);
        order.addProperty("rent", rent);
        order.addProperty("bat", bat);
        order.addProperty("battery", battery);
        order.addProperty("total", Math.round((rent + battery) * 100) / 100.0);
    }

    /* ---------- helpers ---------- */

    /** The long rental's prices of the car model (seed longPrices), or the base price (model 0). */
    private JsonObject longPrice(int modelId) {
        JsonObject base = null;
        for (JsonElement element : server.seed.getAsJsonArray("longPrices")) {
            JsonObject price = element.getAsJsonObject();
            if (price.get("model").getAsInt() == modelId) {
                base = price;
                break;
            } else if (price.get("model").getAsInt() == 0) {
                base = price;
            }
        }
        JsonObject answer = base.deepCopy();
        answer.remove("model");
        return answer;
    }

    private JsonObject longOrder(BackendServer.Call call) {
        long orderNo = number(call.json, "orderId", -1);
        if (call.user.has("longOrders")) {
            for (JsonElement order : call.user.getAsJsonArray("longOrders")) {
                if (order.getAsJsonObject().get("order_no").getAsLong() == orderNo) {
                    return order.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static double parse(String number) {
        return number == null || number.isEmpty() ? 0 : Double.parseDouble(number);
    }

    /** Haversine distance in metres. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
