/*
 * Part of the backend stand-in (see BackendServer): the files its answers point at besides
 * pictures – the app's update package (/apk/<name>.apk), the one getAppInfo's seed "app" names.
 * The package is an APK's container, a zip, holding the version it stands for (its manifest
 * entry) and the update's notes; any other name is answered 404.
 */
package com.fendatix.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ContentMethods {

    private final BackendServer server;

    ContentMethods(BackendServer server) {
        this.server = server;
    }

    /** Answers /apk/<name> with the update package when it is the one the seed's app names. */
    void sendApk(HttpExchange exchange) throws IOException {
        JsonObject app;
        synchronized (server) {
            app = server.seed.getAsJsonObject("app").deepCopy();
        }
        if (!exchange.getRequestURI().getPath().equals("/" + app.get("url").getAsString())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\npackage: com.fendatix.rainbow\nversionCode: "
                    + app.get("versionCode").getAsString() + "\nversionName: " + app.get("version").getAsString()
                    + "\n").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/update.txt"));
            zip.write(app.get("script").getAsString().getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, apk.size());
        try (OutputStream out = exchange.getResponseBody()) {
            apk.writeTo(out);
        }
    }
}
