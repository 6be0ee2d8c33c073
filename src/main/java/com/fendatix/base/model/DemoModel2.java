/*
 * Standalone response shape with a success flag, message and error strings, and an untyped Object
 * data payload printed through its own toString.
 */
package com.fendatix.base.model;

public class DemoModel2 {
    public boolean success;
    public String message;
    public String error;
    public Object data;

    @Override
    public String toString() {
        return "DemoModel2{" +
                "success=" + success +
                ", message='" + message + '\'' +
                ", error='" + error + '\'' +
                ", data=" + data +
                '}';
    }
}
