/*
 * Standalone response shape like DemoModel2 but with data typed as OutletsModel; toString prints
 * data through that object's toString.
 */
package com.fendatix.base.model;

public class DemoModel3 {
    public boolean success;
    public String message;
    public String error;
    public OutletsModel data;

    @Override
    public String toString() {
        return "DemoModel3{" +
                "success=" + success +
                ", message='" + message + '\'' +
                ", error='" + error + '\'' +
                ", data=" + data +
                '}';
    }
}
