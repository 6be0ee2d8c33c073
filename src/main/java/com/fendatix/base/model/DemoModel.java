/*
 * Standalone response shape, not a BaseModel, with a success flag and code, message and data
 * strings; toString quotes each string field.
 */
package com.fendatix.base.model;

public class DemoModel {

    public boolean success;
    public String code;
    public String message;
    public String data;

    @Override
    public String toString() {
        return "DemoModel{" +
                "success=" + success +
                ", code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
