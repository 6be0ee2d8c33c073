/*
 * Part of the backend stand-in (see BackendServer): the user's own record – a changed header
 * picture or nickname – and logging out, which ends the token the call came with, so that its
 * next call is answered user_token_error.
 */
package com.fendatix.server;

import com.google.gson.JsonObject;

import java.util.Map;

class UserMethods {

    /** The fields of the user a user may change. */
    private static final String[] CHANGEABLE = {"header_img", "nickname"};

    private final BackendServer server;

    UserMethods(BackendServer server) {
        this.server = server;
    }

    void register(Map<String, BackendServer.Method> methods, Map<String, BackendServer.Method> tokenMethods) {
        tokenMethods.put("updateUserInfo", this::updateUserInfo);
        tokenMethods.put("logOut", this::logOut);
    }

    /** Sets the changeable fields the json holds; a call with none of them changes nothing. */
    private JsonObject updateUserInfo(BackendServer.Call call) {
        boolean changed = false;
        for (String key : CHANGEABLE) {
            if (call.json.has(key) && !call.json.get(key).isJsonNull()) {
                call.user.addProperty(key, call.json.get(key).getAsString());
                changed = true;
            }
        }
        if (!changed) {
            return BackendServer.fail("user_info_empty", "没有要修改的信息");
        }
        JsonObject answer = server.ok(null);
        answer.addProperty("message", "修改成功");
        return answer;
    }

    private JsonObject logOut(BackendServer.Call call) {
        server.tokens.remove(call.params.get("token"));
        JsonObject answer = server.ok(null);
        answer.addProperty("message", "已退出登录");
        return answer;
    }
}
