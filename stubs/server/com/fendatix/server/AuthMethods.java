/*
 * Part of the backend stand-in (see BackendServer): the user's licence and ID authentication and
 * Zhima credit's authorisation link, and the picture service beside invoke.do. Pictures are
 * POSTed to /upload/ossup.do as multipart/form-data (part "file"); one that is an image is kept
 * in memory and answered as PhotoModel {success, url}, its URL served by GET /upload/files/<name>.
 * Zhima credit's authorisation page is GET /zhima/auth?state=...: it links back to the app's return
 * link (the scheme in its manifest) with an auth code and the state.
 * There is no one to review a submission here: a complete one (name, an ID number of 15 or 18
 * characters, three photo URLs) is passed at once (certify "1").
 */
package com.fendatix.server;

import static com.fendatix.server.BackendServer.text;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

class AuthMethods {

    /** The uploaded pictures by name; names are unique, so the servers of one run may share them. */
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    /** The app's return link scheme (SchemeActivity in its manifest). */
    private static final String RETURN_SCHEME = "scme20170721078408717fa1b3";

    private final BackendServer server;

    AuthMethods(BackendServer server) {
        this.server = server;
    }

    void register(Map<String, BackendServer.Method> methods, Map<String, BackendServer.Method> tokenMethods) {
        tokenMethods.put("submitAuthInfo", this::submitAuthInfo);
        tokenMethods.put("getZhiMaAuthUrl", this::getZhiMaAuthUrl);
    }

    /** The user's real name, ID number and the URLs of its licence, ID card and hand-held ID photos. */
    private JsonObject submitAuthInfo(BackendServer.Call call) {
        String realname = text(call.json, "realname");
        String certifyNo = text(call.json, "certifyNo").trim();
        if (realname.trim().isEmpty()) {
            return BackendServer.fail("realname_error", "请输入真实姓名");
        }
        if (certifyNo.length() != 15 && certifyNo.length() != 18) {
            return BackendServer.fail("certify_no_error", "身份证号不正确");
        }
        for (String image : new String[]{"driverImg", "certifyImg", "holdImg"}) {
            if (text(call.json, image).isEmpty()) {
                return BackendServer.fail("image_error", "请上传证件照片");
            }
        }
        for (String key : new String[]{"realname", "certifyNo", "driverImg", "certifyImg", "holdImg"}) {
            call.user.addProperty(key, text(call.json, key));
        }
        call.user.addProperty("certify", "1");
        JsonObject answer = server.ok(null);
        answer.addProperty("message", "认证信息已提交");
        return answer;
    }

    /**
     * The link of Zhima credit's authorisation page for the certified user; its "state" comes back
     * on the return link with the auth code.
     */
    private JsonObject getZhiMaAuthUrl(BackendServer.Call call) {
        if (!"1".equals(text(call.user, "certify"))) {
            return BackendServer.fail("not_certified", "请先完成证件认证");
        }
        String state = UUID.randomUUID().toString().replace("-", "");
        call.user.addProperty("zhimaState", state);
        JsonObject auth = new JsonObject();
        auth.addProperty("url", server.getBaseUrl() + "zhima/auth?state=" + state);
        return server.ok(auth);
    }

    /** Zhima's page: the user agrees through its link, the app's return link with a new auth code and the state. */
    static void zhimaPage(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String state = query != null && query.startsWith("state=") ? query.substring("state=".length()) : "";
        String link = RETURN_SCHEME + "://zhima?auth_code=" + UUID.randomUUID().toString().replace("-", "") + "&state=" + state;
        send(exchange, 200, "text/html; charset=utf-8", ("<html><body><h3>芝麻信用授权</h3><a href=\"" + link
                + "\">同意授权</a></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /* ---------- pictures ---------- */

    /** POST /upload/ossup.do keeps the picture; GET /upload/files/<name> answers a kept one. */
    static void upload(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/upload/files/")) {
            byte[] file = FILES.get(path.substring("/upload/files/".length()));
            send(exchange, file == null ? 404 : 200, "image/jpeg", file == null ? new byte[0] : file);
            return;
        }
        if (!path.equals("/upload/ossup.do")) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] file = filePart(exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()));
        JsonObject answer = new JsonObject();
        if (file == null || file.length == 0 || ImageIO.read(new ByteArrayInputStream(file)) == null) {
            answer.addProperty("success", false);
            answer.addProperty("code", "file_error");
            answer.addProperty("message", "不是图片");
        } else {
            String name = UUID.randomUUID() + ".jpg";
            FILES.put(name, file);
            String host = exchange.getLocalAddress().getAddress().getHostAddress() + ":" + exchange.getLocalAddress().getPort();
            answer.addProperty("success", true);
            answer.addProperty("code", "0");
            answer.addProperty("url", "http://" + host + "/upload/files/" + name);
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The content of the multipart body's part named "file", or null. */
    private static byte[] filePart(String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = "--" + contentType.substring(at + "boundary=".length()).replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so the text's indexes are the body's
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd > 0 && part.substring(0, headersEnd).contains("name=\"file\"")) {
                String content = part.substring(headersEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
