/*
 * Part of the backend stand-in (see BackendServer): the user's invoices, kept newest first in its
 * "invoices" array (InvoiceListModel fields; status "0" waiting for review to "4" cancelled), and
 * its invoiceable amount ("invioceMoney", as UserModel reads it), which each application lowers.
 */
package com.fendatix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class InvoiceMethods {

    private final BackendServer server;

    InvoiceMethods(BackendServer server) {
        this.server = server;
    }

    void register(Map<String, BackendServer.Method> methods, Map<String, BackendServer.Method> tokenMethods) {
        tokenMethods.put("getInvoiceList", this::getInvoiceList);
        tokenMethods.put("uploadInvoice", this::uploadInvoice);
    }

    /** One page (json pageNo from 0 and pageSize) of the user's invoices, newest first. */
    private JsonObject getInvoiceList(BackendServer.Call call) {
        List<JsonElement> invoices = new ArrayList<>();
        if (call.user.has("invoices")) {
            call.user.getAsJsonArray("invoices").forEach(invoices::add);
        }
        return server.okPage(invoices, call.json, 10);
    }

    /**
     * An application (json title, type, money, address, name, phone): an amount above 0 and not
     * above the invoiceable amount becomes a new invoice waiting for review and is taken off the
     * invoiceable amount.
     */
    private JsonObject uploadInvoice(BackendServer.Call call) {
        double money = call.json.has("money") ? call.json.get("money").getAsDouble() : 0;
        double invoiceable = call.user.has("invioceMoney") ? call.user.get("invioceMoney").getAsDouble() : 0;
        if (money <= 0 || money > invoiceable) {
            return BackendServer.fail("invoice_money_error", "开票金额不能大于可开票金额");
        }
        call.user.addProperty("invioceMoney", Math.round((invoiceable - money) * 100) / 100.0);
        JsonArray invoices = call.user.has("invoices") ? call.user.getAsJsonArray("invoices") : new JsonArray();
        JsonObject invoice = new JsonObject();
        invoice.addProperty("id", String.valueOf(invoices.size() + 1));
        invoice.addProperty("money", String.valueOf(money));
        invoice.addProperty("title", call.json.get("title").getAsString());
        invoice.addProperty("address", call.json.get("address").getAsString());
        invoice.addProperty("person", call.json.get("name").getAsString());
        invoice.addProperty("phone", call.json.get("phone").getAsString());
        invoice.addProperty("type", call.json.has("type") ? call.json.get("type").getAsString() : "");
        invoice.addProperty("status", "0");
        JsonArray newestFirst = new JsonArray();
        newestFirst.add(invoice);
        newestFirst.addAll(invoices);
        call.user.add("invoices", newestFirst);
        JsonObject data = new JsonObject();
        data.addProperty("message", "申请成功");
        return server.ok(data);
    }
}
