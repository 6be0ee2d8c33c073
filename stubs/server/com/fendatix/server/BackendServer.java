/*
 * Stand-in for the app's backend (http://api.service.example/invoke.do), which can't be reached
 * here: a small in-memory server on a free localhost port. Every call is GET or POST /invoke.do
 * with the query parameters of the request envelope (method, json, token, lat, lng); the call is
 * dispatched on "method" and answered with the envelope of CommonDataModel
 * {success, message, error, attach, data}, plus "list" for list answers and "pageInfo" for paged
 * ones. Users, SMS codes and tokens are kept per server; the starting data is read from seed.json
 * beside this file.
 */
package com.fendatix.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BackendServer {

    public static final String USER_TOKEN_ERROR = "user_token_error";
    public static final String LOGIN_BY_OTHER = "login_by_other";

    /** One operation of invoke.do. */
    public interface Method {
        JsonObject call(Call call);
    }

    /** What a call brings: its parameters, its parsed "json" and, for token-checked methods, its user. */
    public static class Call {
        public final Map<String, String> params;
        public final JsonObject json;
        public JsonObject user;

        Call(Map<String, String> params, JsonObject json) {
            this.params = params;
            this.json = json;
        }
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Method> methods = new HashMap<>();
    private final Map<String, Method> tokenMethods = new HashMap<>();

    /** The seed data: cities, users (by mobile, each with its company accounts). */
    public final JsonObject seed;
    final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Every token ever issued, to its user's mobile; only the user's last one is current. */
    final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> currentTokens = new HashMap<>();
    private HttpServer server;
    /** How far the backend's clock is ahead of the machine's (a test moves it instead of waiting). */
    public long clockOffset;

    public BackendServer() {
        try (Reader reader = new InputStreamReader(
                BackendServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed.json", e);
        }
        for (JsonElement user : seed.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("mobile").getAsString(), user.getAsJsonObject());
        }
        methods.put("sendLoginSms", this::sendLoginSms);
        methods.put("loginV2", this::loginV2);
        tokenMethods.put("getUserInfo", this::getUserInfo);
        new StartMethods(this).register(methods, tokenMethods);
        new CouponMethods(this).register(methods, tokenMethods);
        new UserMethods(this).register(methods, tokenMethods);
        new InvoiceMethods(this).register(methods, tokenMethods);
        new MessageMethods(this).register(methods, tokenMethods);
        new PeccancyMethods(this).register(methods, tokenMethods);
        new LongOrderMethods(this).register(methods, tokenMethods);
        new OrderMethods(this).register(methods, tokenMethods);
        new PayMethods(this).register(methods, tokenMethods);
        new PayRequestMethods(this).register(methods, tokenMethods);
        new AccountMethods(this).register(methods, tokenMethods);
        new AuthMethods(this).register(methods, tokenMethods);
        new MapMethods(this).register(methods, tokenMethods);
    }

    /** Starts the server on a free localhost port and returns the port. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/invoke.do", this::handle);
        server.createContext("/img/", StartMethods::sendImage);
        server.createContext("/upload/", AuthMethods::upload);
        server.createContext("/zhima/", AuthMethods::zhimaPage);
        server.createContext("/apk/", new ContentMethods(this)::sendApk);
        server.start();
        return getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The backend's clock, in milliseconds. */
    public long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** The base URL to point the app at. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The last SMS code sent to the mobile (the stand-in has no phone to send it to). */
    public synchronized String getSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Logs the mobile in as the app does (an SMS code, then loginV2) and returns the token. */
    public synchronized String logIn(String mobile) {
        JsonObject json = new JsonObject();
        json.addProperty("username", mobile);
        sendLoginSms(new Call(new HashMap<>(), json));
        json.addProperty("mobile", mobile);
        json.addProperty("smsCode", smsCodes.get(mobile));
        return loginV2(new Call(new HashMap<>(), json)).getAsJsonObject("data").get("token").getAsString();
    }

    /** The backend's record of the user of the mobile (null before its first login, unless seeded). */
    public synchronized JsonObject user(String mobile) {
        return users.get(mobile);
    }

    /** The user's short (in "orders") or long (in "longOrders") order of the number, or null. */
    public static JsonObject findOrder(JsonObject user, long orderNo) {
        for (String kind : new String[]{"orders", "longOrders"}) {
            if (user.has(kind)) {
                for (JsonElement order : user.getAsJsonArray(kind)) {
                    if (order.getAsJsonObject().get("order_no").getAsLong() == orderNo) {
                        return order.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Changes the user's balance ("remain") by the amount and writes the change as a row of its
     * ledger ("bills": title, amount, balance after it, time).
     */
    public static void ledger(JsonObject user, double amount, String title) {
        double remain = Math.round((user.get("remain").getAsDouble() + amount) * 100) / 100.0;
        user.addProperty("remain", remain);
        if (!user.has("bills")) {
            user.add("bills", new JsonArray());
        }
        JsonObject bill = new JsonObject();
        bill.addProperty("title", title);
        bill.addProperty("amount", amount);
        bill.addProperty("balance", remain);
        bill.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        user.getAsJsonArray("bills").add(bill);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        try {
            body = gson.toJson(dispatch(parseQuery(exchange.getRequestURI().getRawQuery())))
                    .getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    synchronized JsonObject dispatch(Map<String, String> params) {
        String json = params.get("json");
        Call call = new Call(params, json == null || json.isEmpty()
                ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject());
        String name = params.get("method");
        Method method = methods.get(name);
        if (method != null) {
            return method.call(call);
        }
        method = tokenMethods.get(name);
        if (method == null) {
            return fail("method_not_found", "未知接口：" + name);
        }
        String mobile = tokens.get(params.get("token"));
        if (mobile == null) {
            return fail(USER_TOKEN_ERROR, "登录授权过期，请重新登录");
        }
        if (!params.get("token").equals(currentTokens.get(mobile))) {
            return fail(LOGIN_BY_OTHER, "当前账号已在另一台设备登录");
        }
        call.user = users.get(mobile);
        return method.call(call);
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    /* ---------- answers ---------- */

    public JsonObject ok(Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("error", "0");
        answer.addProperty("message", "");
        answer.add("data", gson.toJsonTree(data));
        return answer;
    }

    public JsonObject okList(Object data, List<?> list) {
        JsonObject answer = ok(data);
        answer.add("list", gson.toJsonTree(list));
        return answer;
    }

    /**
     * One page of the list; index is the page asked for (from 1), size the page size. pageInfo
     * holds index, count (all items), total (pages) and size.
     */
    public JsonObject okPage(Object data, List<?> all, int index, int size) {
        int from = Math.min(all.size(), Math.max(0, (index - 1) * size));
        JsonObject answer = okList(data, all.subList(from, Math.min(all.size(), from + size)));
        JsonObject pageInfo = new JsonObject();
        int pages = (all.size() + size - 1) / size;
        pageInfo.addProperty("index", index);
        pageInfo.addProperty("count", all.size());
        pageInfo.addProperty("total", pages);
        pageInfo.addProperty("size", size);
        pageInfo.addProperty("next", index < pages);
        pageInfo.addProperty("prev", index > 1);
        answer.add("pageInfo", pageInfo);
        return answer;
    }

    /**
     * One page of the list as the app's paged lists ask for it: json pageNo counted from 0 and
     * pageSize (else the given size).
     */
    public JsonObject okPage(List<?> all, JsonObject json, int size) {
        return okPage(null, all, Math.max(0, number(json, "pageNo", 0)) + 1, Math.max(1, number(json, "pageSize", size)));
    }

    public static JsonObject fail(String error, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("error", error);
        answer.addProperty("message", message);
        return answer;
    }

    /** The json's text under the key, or "" (every method class reads its json through these two). */
    static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static int number(JsonObject json, String key, int orElse) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? orElse : value.getAsInt();
    }

    /* ---------- login ---------- */

    private JsonObject sendLoginSms(Call call) {
        String mobile = text(call.json, "username");
        if (mobile.length() != 11) {
            return fail("mobile_error", "手机号码格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[backend] SMS to " + mobile + ": " + code);
        JsonObject answer = ok(null);
        answer.addProperty("message", "验证码已发送");
        return answer;
    }

    private JsonObject loginV2(Call call) {
        String mobile = text(call.json, "mobile");
        String code = smsCodes.get(mobile);
        if (code == null || !code.equals(text(call.json, "smsCode"))) {
            return fail("sms_code_error", "验证码错误");
        }
        smsCodes.remove(mobile);
        JsonObject user = users.get(mobile);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("csmId", "u" + (users.size() + 1));
            user.addProperty("mobile", mobile);
            user.addProperty("nickname", mobile.substring(0, 3) + "****" + mobile.substring(7));
            user.addProperty("type", "0");
            user.addProperty("remain", 0);
            // a new user starts unverified, without deposit or coupons (seed "newUser")
            for (Map.Entry<String, JsonElement> field : seed.getAsJsonObject("newUser").entrySet()) {
                user.add(field.getKey(), field.getValue().deepCopy());
            }
            user.add("companies", new JsonArray());
            users.put(mobile, user);
        }
        user.addProperty("login_times", (user.has("login_times") ? user.get("login_times").getAsLong() : 0) + 1);
        String token = UUID.randomUUID().toString();
        tokens.put(token, mobile);
        currentTokens.put(mobile, token);

        JsonObject login = new JsonObject();
        login.addProperty("csmId", text(user, "csmId"));
        login.addProperty("token", token);
        login.addProperty("mobile", mobile);
        login.addProperty("header", text(user, "header_img"));
        login.addProperty("nickname", text(user, "nickname"));
        login.addProperty("balance", text(user, "remain"));
        login.add("login_times", user.get("login_times"));
        // the money of the user's unused coupons, which Home shows after a first login
        double coupons = 0;
        if (user.has("coupons")) {
            for (JsonElement coupon : user.getAsJsonArray("coupons")) {
                if ("0".equals(text(coupon.getAsJsonObject(), "status"))) {
                    coupons += coupon.getAsJsonObject().get("amount").getAsDouble();
                }
            }
        }
        login.addProperty("coupon_count", coupons);
        return ok(login);
    }

    /* ---------- user ---------- */

    private JsonObject getUserInfo(Call call) {
        JsonObject user = call.user.deepCopy();
        JsonArray companies = (JsonArray) user.remove("companies");
        JsonObject answer = ok(user);
        answer.add("list", companies == null ? new JsonArray() : companies);
        return answer;
    }
}
