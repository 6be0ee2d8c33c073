/*
 * Part of the backend stand-in (see BackendServer): the user's messages, kept newest first in its
 * "messages" array (MsgModel fields; status "0" unread, "1" read), and its count of unread ones
 * ("msgCount", as UserModel reads it), kept with every change.
 */
package com.fendatix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MessageMethods {

    private final BackendServer server;

    MessageMethods(BackendServer server) {
        this.server = server;
    }

    void register(Map<String, BackendServer.Method> methods, Map<String, BackendServer.Method> tokenMethods) {
        tokenMethods.put("getMsgList", this::getMsgList);
        tokenMethods.put("readMsg", this::readMsg);
        tokenMethods.put("deleteMsg", this::deleteMsg);
    }

    /** One page (json pageNo from 0 and pageSize) of the user's messages, newest first. */
    private JsonObject getMsgList(BackendServer.Call call) {
        List<JsonElement> messages = new ArrayList<>();
        messages(call.user).forEach(messages::add);
        return server.okPage(messages, call.json, 10);
    }

    /** Marks the message (json messageId) read. */
    private JsonObject readMsg(BackendServer.Call call) {
        String id = call.json.has("messageId") ? call.json.get("messageId").getAsString() : "";
        for (JsonElement message : messages(call.user)) {
            if (message.getAsJsonObject().get("id").getAsString().equals(id)) {
                message.getAsJsonObject().addProperty("status", "1");
                countUnread(call.user);
                return server.ok(null);
            }
        }
        return BackendServer.fail("message_not_found", "消息不存在");
    }

    /** Deletes all the user's messages. */
    private JsonObject deleteMsg(BackendServer.Call call) {
        call.user.add("messages", new JsonArray());
        countUnread(call.user);
        JsonObject answer = server.ok(null);
        answer.addProperty("message", "消息已全部删除");
        return answer;
    }

    private static JsonArray messages(JsonObject user) {
        return user.has("messages") ? user.getAsJsonArray("messages") : new JsonArray();
    }

    private static void countUnread(JsonObject user) {
        int unread = 0;
        for (JsonElement message : messages(user)) {
            if ("0".equals(message.getAsJsonObject().get("status").getAsString())) {
                unread++;
            }
        }
        user.addProperty("msgCount", String.valueOf(unread));
    }
}
