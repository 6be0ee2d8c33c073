/*
 * Holds an action's reply (a code, message, string data and an object), set once through the
 * Builder and read through getters. Fields not given to the Builder keep Java defaults, so code is
 * 0 and the others are null.
 */
package com.fendatix.corelib;

/**
 * What an action answers.
 */
public class ZRouterActionResult {

    /**
     * Code LocalRouter puts in the result when the provider or action named in a request is not
     * registered.
     */
    public static final int CODE_NOT_FOUND = -1;

    private final int code;
    private final String msg;
    private final String data;
    private final Object object;

    /**
     * Only the Builder creates results; each build call makes a new result from the builder's
     * current values.
     */
    private ZRouterActionResult(Builder builder) {
        code = builder.code;
        msg = builder.msg;
        data = builder.data;
        object = builder.object;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    public Object getObject() {
        return object;
    }

    public static class Builder {
        private int code;
        private String msg;
        private String data;
        private Object object;

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public Builder object(Object object) {
            this.object = object;
            return this;
        }

        public ZRouterActionResult build() {
            return new ZRouterActionResult(this);
        }
    }
}
