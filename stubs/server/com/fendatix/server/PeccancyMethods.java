/*
 * Part of the backend stand-in (see BackendServer): the user's traffic violations, kept newest
 * first in its "peccancies" array (PeccancyModel fields; status 0 unpaid, 1 paid, 2 finished).
 */
package com.fendatix.server;

import static com.fendatix.server.BackendServer.number;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PeccancyMethods {

    /** The status the app asks for to get the finished violations; any other asks for the rest. */
    private static final int FINISHED = 2;

    private final BackendServer server;

    PeccancyMethods(BackendServer server) {
        this.server = server;
    }

    void register(Map<String, BackendServer.Method> methods, Map<String, BackendServer.Method> tokenMethods) {
        tokenMethods.put("getPeccancyList", this::getPeccancyList);
    }

    /**
     * One page (json pageNo from 0 and pageSize) of the user's violations: json status 2 the
     * finished ones, any other status the ones not finished.
     */
    private JsonObject getPeccancyList(BackendServer.Call call) {
        boolean finished = number(call.json, "status", 0) == FINISHED;
        List<JsonElement> peccancies = new ArrayList<>();
        if (call.user.has("peccancies")) {
            for (JsonElement peccancy : call.user.getAsJsonArray("peccancies")) {
                if ((peccancy.getAsJsonObject().get("status").getAsInt() == FINISHED) == finished) {
                    peccancies.add(peccancy);
                }
            }
        }
        return server.okPage(peccancies, call.json, 10);
    }
}
