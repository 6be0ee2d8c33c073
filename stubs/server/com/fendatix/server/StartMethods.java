/*
 * Part of the backend stand-in (see BackendServer): the operations the app's start and home map
 * call – ads by type, cities, outlets of a city, the cars of an outlet (paged), prices, the
 * user's current short and long orders, the app update check, the sharing reward and Zhima
 * credit's return link – and the pictures their answers point at (/img/<name>.png, a solid
 * colour drawn per name). Answers are computed from seed.json and the server's state: a user's
 * short orders are kept in its "orders" array and its long ones in "longOrders" (CarOrderModel /
 * LongCarOrderModel fields, status "0" to "7" as OrderStatusHelper reads it); a car in an order
 * that is waiting or driving is not available. Picture paths in the seed ("img/...") are
 * answered as URLs of this server; an ad's HTML or text content is answered as it is.
 */
package com.fendatix.server;

import static com.fendatix.server.BackendServer.number;
import static com.fendatix.server.BackendServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class StartMethods {

    /** Order states in which the order is still running (waiting for the car, driving, returned unpaid, in dispute). */
    static final String CURRENT_STATES = "0125";

    private final BackendServer server;

    StartMethods(BackendServer server) {
        this.server = server;
    }

    void register(Map<String, BackendServer.Method> methods, Map<String, BackendServer.Method> tokenMethods) {
        methods.put("getAdPic", this::getAdPic);
        methods.put("getMapForCityList", call -> server.okList(null, list(server.seed.getAsJsonArray("cities"))));
        methods.put("getOutletsList", this::getOutletsList);
        methods.put("getCarList", this::getCarList);
        methods.put("getPrice", this::getPrice);
        methods.put("getAppInfo", this::getAppInfo);
        tokenMethods.put("getCurrentOrderList", this::getCurrentOrderList);
        tokenMethods.put("getLongOrderList", this::getLongOrderList);
        tokenMethods.put("getCoupon", this::getCoupon);
        tokenMethods.put("zhiMaAuthCallback", this::zhiMaAuthCallback);
    }

    /**
     * The ads (or pages) of the asked type: 0 splash, 1 home popup, 2 agreement, 3 about us,
     * 4 guide, 5 user centre banner, 6 FAQ, 7 violation help, 8 long-rental banner.
     */
    private JsonObject getAdPic(BackendServer.Call call) {
        int type = number(call.json, "type", 0);
        List<JsonElement> ads = new ArrayList<>();
        for (JsonElement ad : server.seed.getAsJsonArray("ads")) {
            if (number(ad.getAsJsonObject(), "type", -1) == type) {
                JsonObject answer = ad.getAsJsonObject().deepCopy();
                answer.remove("type");
                answer.addProperty("picUrl", url(answer.get("picUrl").getAsString()));
                answer.addProperty("content", url(answer.get("content").getAsString()));
                ads.add(answer);
            }
        }
        return server.okList(null, ads);
    }

    /** The outlets of the city (json "host"), each with its count of available cars. */
    private JsonObject getOutletsList(BackendServer.Call call) {
        return server.okList(null, outlets(number(call.json, "host", -1)));
    }

    /** The outlets of the city as OutletsModel: picture URL, count of available cars, whether one is a bonus car. */
    List<JsonObject> outlets(long host) {
        List<JsonObject> outlets = new ArrayList<>();
        for (JsonElement element : server.seed.getAsJsonArray("outlets")) {
            JsonObject outlet = element.getAsJsonObject();
            if (outlet.get("host").getAsLong() != host) {
                continue;
            }
            JsonObject answer = outlet.deepCopy();
            answer.remove("host");
            answer.addProperty("image", url(outlet.get("image").getAsString()));
            int count = 0;
            int bonus = 0;
            for (JsonObject car : availableCars(outlet.get("id").getAsLong())) {
                count++;
                if (number(car, "bonusState", 0) == 1) {
                    bonus = 1;
                }
            }
            answer.addProperty("count", count);
            answer.addProperty("bonus_car", bonus);
            outlets.add(answer);
        }
        return outlets;
    }

    /** One page (json pageNo from 1, 0 taken as 1, and pageSize) of the available cars of an outlet (json "outlets"). */
    private JsonObject getCarList(BackendServer.Call call) {
        long outletId = number(call.json, "outlets", -1);
        JsonObject outlet = find(server.seed.getAsJsonArray("outlets"), outletId);
        List<JsonElement> cars = new ArrayList<>();
        if (outlet != null) {
            for (JsonObject car : availableCars(outletId)) {
                cars.add(carAnswer(car, outlet));
            }
        }
        return server.okPage(null, cars, Math.max(1, number(call.json, "pageNo", 1)),
                Math.max(1, number(call.json, "pageSize", 20)));
    }

    /** The prices of a car model (json "modelId"). */
    private JsonObject getPrice(BackendServer.Call call) {
        JsonObject model = find(server.seed.getAsJsonArray("carModels"), number(call.json, "modelId", -1));
        if (model == null) {
            return BackendServer.fail("model_not_found", "车型不存在");
        }
        JsonObject price = new JsonObject();
        price.addProperty("rentPrice", model.get("priceMinute").getAsDouble());
        price.addProperty("priceMinute", model.get("priceMinute").getAsDouble());
        price.addProperty("wholedayPrice", model.get("priceDay").getAsDouble());
        price.addProperty("daytimePrice", model.get("priceDaytime").getAsDouble());
        price.addProperty("nightPrice", model.get("priceNight").getAsDouble());
        price.addProperty("insurancePrice", model.get("priceInsurance").getAsDouble());
        price.addProperty("batteryPrice", model.get("priceBattery").getAsDouble());
        return server.ok(price);
    }

    /** Whether the version the app sends (json "appVersion", its versionCode) is older than the latest. */
    private JsonObject getAppInfo(BackendServer.Call call) {
        JsonObject app = server.seed.getAsJsonObject("app");
        int current;
        try {
            current = Integer.parseInt(text(call.json, "appVersion"));
        } catch (NumberFormatException e) {
            return BackendServer.fail("app_version_error", "版本号不正确");
        }
        JsonObject info = new JsonObject();
        info.addProperty("isupdate", current < app.get("versionCode").getAsInt());
        info.addProperty("version", app.get("version").getAsString());
        info.addProperty("script", app.get("script").getAsString());
        info.addProperty("url", url(app.get("url").getAsString()));
        info.addProperty("force", app.get("force").getAsString());
        return server.ok(info);
    }

    /** The user's running short orders, newest first. */
    private JsonObject getCurrentOrderList(BackendServer.Call call) {
        return server.okList(null, orders(call.user, "orders", true));
    }

    /**
     * One page (json pageNo from 0, as the app counts) of the user's long orders, newest first;
     * json type 0 keeps the running ones only.
     */
    private JsonObject getLongOrderList(BackendServer.Call call) {
        boolean currentOnly = call.json.has("type") && number(call.json, "type", -1) == 0;
        return server.okPage(orders(call.user, "longOrders", currentOnly), call.json, 20);
    }

    /**
     * The reward for sharing the invitation: the first share of a day gives the user a coupon of
     * the seed's shareCoupon amount; later shares that day give 0.
     */
    private JsonObject getCoupon(BackendServer.Call call) {
        JsonObject user = call.user;
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        double amount = 0;
        if (!today.equals(text(user, "sharedOn"))) {
            user.addProperty("sharedOn", today);
            amount = server.seed.get("shareCoupon").getAsDouble();
            if (!user.has("coupons")) {
                user.add("coupons", new JsonArray());
            }
            JsonArray coupons = user.getAsJsonArray("coupons");
            JsonObject coupon = new JsonObject();
            coupon.addProperty("id", coupons.size() + 1);
            coupon.addProperty("title", "分享奖励券");
            coupon.addProperty("amount", amount);
            coupon.addProperty("min", 0);
            coupon.addProperty("limit", "0");
            coupon.addProperty("type", "分享券");
            coupon.addProperty("status", "0");
            coupon.addProperty("used", "0");
            coupon.addProperty("expire_day", "30");
            coupon.addProperty("end_time", new SimpleDateFormat("yyyy-MM-dd")
                    .format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)));
            coupons.add(coupon);
            int count = user.has("coupon") ? (int) user.get("coupon").getAsDouble() : 0;
            user.addProperty("coupon", String.valueOf(count + 1));
        }
        JsonObject sharing = new JsonObject();
        sharing.addProperty("coupon", amount);
        return server.ok(sharing);
    }

    /** Zhima credit's return link: an auth code with its link's state marks the user authorised. */
    private JsonObject zhiMaAuthCallback(BackendServer.Call call) {
        if (text(call.json, "authcode").isEmpty() || !call.user.has("zhimaState")
                || !text(call.json, "state").equals(text(call.user, "zhimaState"))) {
            return BackendServer.fail("zhima_auth_error", "芝麻信用授权失败");
        }
        call.user.addProperty("zhima", "1");
        JsonObject answer = server.ok(null);
        answer.addProperty("message", "芝麻信用授权成功");
        return answer;
    }

    /* ---------- pictures ---------- */

    /** Answers /img/<name>.png with a solid picture whose colour follows the name. */
    static void sendImage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/img/".length());
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    /* ---------- helpers ---------- */

    String url(String path) {
        // only the seed's own paths: ad content may be a page's HTML or text
        return path.startsWith("img/") || path.startsWith("apk/") ? server.getBaseUrl() + path : path;
    }

    /** The outlet's cars that no waiting or driving order holds. */
    List<JsonObject> availableCars(long outletId) {
        List<JsonObject> cars = new ArrayList<>();
        for (JsonElement element : server.seed.getAsJsonArray("cars")) {
            JsonObject car = element.getAsJsonObject();
            if (car.get("outlets").getAsLong() == outletId && !inUse(car.get("carNo").getAsString())) {
                cars.add(car);
            }
        }
        return cars;
    }

    boolean inUse(String carNo) {
        for (JsonObject user : server.users.values()) {
            for (String kind : new String[]{"orders", "longOrders"}) {
                if (user.has(kind)) {
                    for (JsonElement order : user.getAsJsonArray(kind)) {
                        String status = text(order.getAsJsonObject(), "status");
                        if (carNo.equals(text(order.getAsJsonObject(), "car_no"))
                                && (status.equals("0") || status.equals("1"))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** A car as CarModel: its own fields, its model's name, picture and prices, its outlet's name and place. */
    JsonObject carAnswer(JsonObject car, JsonObject outlet) {
        JsonObject model = find(server.seed.getAsJsonArray("carModels"), car.get("model").getAsLong());
        JsonObject answer = car.deepCopy();
        answer.addProperty("modelName", model.get("name").getAsString());
        answer.addProperty("carImage", url(model.get("image").getAsString()));
        // range left: the model's full range times the battery charge
        answer.addProperty("endurance", String.valueOf(
                Math.round(model.get("range").getAsDouble() * car.get("evBattery").getAsDouble() / 100)));
        for (String key : new String[]{"priceMinute", "priceMile", "priceDay", "priceDaytime", "priceNight", "priceInsurance"}) {
            answer.addProperty(key, model.get(key).getAsString());
        }
        answer.addProperty("priceBattery", model.get("priceBattery").getAsDouble());
        answer.addProperty("outletName", outlet.get("name").getAsString());
        answer.addProperty("outletLat", outlet.get("lat").getAsString());
        answer.addProperty("outletLon", outlet.get("lng").getAsString());
        return answer;
    }

    private static List<JsonElement> orders(JsonObject user, String kind, boolean currentOnly) {
        List<JsonElement> orders = new ArrayList<>();
        if (user.has(kind)) {
            for (JsonElement order : user.getAsJsonArray(kind)) {
                if (!currentOnly || CURRENT_STATES.contains(text(order.getAsJsonObject(), "status"))
                        && !text(order.getAsJsonObject(), "status").isEmpty()) {
                    orders.add(0, order);
                }
            }
        }
        return orders;
    }

    static JsonObject find(JsonArray items, long id) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsLong() == id) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonElement> list(JsonArray array) {
        List<JsonElement> list = new ArrayList<>();
        array.forEach(list::add);
        return list;
    }
}
