/*
 * Stand-in for Jolyglot's io.victoralbertos.jolyglot.GsonSpeaker: the JSON mapper (Gson) that the
 * RxCache stand-in persists its values with.
 */
package io.victoralbertos.jolyglot;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonSpeaker {

    private final Gson gson = new Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
