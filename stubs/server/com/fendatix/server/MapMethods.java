/*
 * Part of the backend stand-in (see BackendServer): the map screens' data – the return areas of
 * an order (seed "returnAreas", one polygon per outlet) with its car's position, and the charging
 * piles of a city (seed "chargingPiles", ChargingPileModel fields plus the city's id "host").
 * A short order may be returned at any outlet of its outlet's city; a long order only at its
 * return outlet (outlet_ret_id, else the outlet it was taken at).
 */
package com.fendatix.server;

import static com.fendatix.server.BackendServer.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MapMethods {

    private final BackendServer server;

    MapMethods(BackendServer server) {
        this.server = server;
    }

    void register(Map<String, BackendServer.Method> methods, Map<String, BackendServer.Method> tokenMethods) {
        tokenMethods.put("getReturnCarArea", call -> returnCarArea(call, "orders"));
        tokenMethods.put("getLongReturnCarArea", call -> returnCarArea(call, "longOrders"));
        methods.put("getChargingPileList", this::getChargingPileList);
    }

    /** The return areas of the user's order (json orderid) as "list", the car's position as data (LatLngModel). */
    private JsonObject returnCarArea(BackendServer.Call call, String kind) {
        long orderNo = call.json.has("orderid") ? call.json.get("orderid").getAsLong() : -1;
        JsonObject order = null;
        if (call.user.has(kind)) {
            for (JsonElement element : call.user.getAsJsonArray(kind)) {
                if (element.getAsJsonObject().get("order_no").getAsLong() == orderNo) {
                    order = element.getAsJsonObject();
                }
            }
        }
        if (order == null) {
            return BackendServer.fail("order_not_found", "订单不存在");
        }
        JsonObject taken = outlet(text(order, "outlet_id"));
        if (taken == null) {
            return BackendServer.fail("outlet_not_found", "网点不存在");
        }
        JsonObject back = kind.equals("longOrders") && !text(order, "outlet_ret_id").isEmpty()
                ? outlet(text(order, "outlet_ret_id")) : taken;
        List<JsonElement> areas = new ArrayList<>();
        for (JsonElement element : server.seed.getAsJsonArray("returnAreas")) {
            JsonObject area = element.getAsJsonObject().deepCopy();
            JsonObject outlet = outlet(area.remove("outlet").getAsString());
            if (outlet != null && back != null && (kind.equals("longOrders") ? outlet == back
                    : outlet.get("host").equals(back.get("host")))) {
                areas.add(area);
            }
        }
        // the car stands at its outlet until a fix of the car is known
        JsonObject car = new JsonObject();
        boolean located = order.has("car_lat") && order.get("car_lat").getAsDouble() != 0;
        car.addProperty("lat", located ? order.get("car_lat").getAsDouble() : taken.get("lat").getAsDouble());
        car.addProperty("lng", located ? order.get("car_lng").getAsDouble() : taken.get("lng").getAsDouble());
        return server.okList(car, areas);
    }

    /** The charging piles of the city (json "host"). */
    private JsonObject getChargingPileList(BackendServer.Call call) {
        long host = call.json.has("host") ? call.json.get("host").getAsLong() : -1;
        List<JsonElement> piles = new ArrayList<>();
        for (JsonElement element : server.seed.getAsJsonArray("chargingPiles")) {
            JsonObject pile = element.getAsJsonObject().deepCopy();
            if (pile.remove("host").getAsLong() == host) {
                piles.add(pile);
            }
        }
        return server.okList(null, piles);
    }

    private JsonObject outlet(String id) {
        for (JsonElement outlet : server.seed.getAsJsonArray("outlets")) {
            if (outlet.getAsJsonObject().get("id").getAsString().equals(id)) {
                return outlet.getAsJsonObject();
            }
        }
        return null;
    }
}
