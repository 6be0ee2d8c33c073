/*
 * Fluent request builder: each setter returns the same request so calls chain, and LocalRouter
 * reads the request back through the getters.
 */
package com.fendatix.corelib.router;

import android.content.Context;

import java.util.HashMap;

/**
 * A call to a provider's action: its names, string data and an optional object.
 */
public class RouterRequest {

    private String provider;
    private String action;
    private final HashMap<String, String> data = new HashMap<>();
    private Object object;

    /**
     * Returns a new request on each call; the context is not used.
     */
    public static RouterRequest obtain(Context context) {
        return new RouterRequest();
    }

    public RouterRequest provider(String provider) {
        this.provider = provider;
        return this;
    }

    public RouterRequest action(String action) {
        this.action = action;
        return this;
    }

    /**
     * A repeated key replaces its earlier value.
     */
    public RouterRequest data(String key, String value) {
        data.put(key, value);
        return this;
    }

    public RouterRequest object(Object object) {
        this.object = object;
        return this;
    }

    public String getProvider() {
        return provider;
    }

    public String getAction() {
        return action;
    }

    /**
     * Returns the request's own map, which LocalRouter passes to the action.
     */
    public HashMap<String, String> getData() {
        return data;
    }

    public Object getObject() {
        return object;
    }
}
