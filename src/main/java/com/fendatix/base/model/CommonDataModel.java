/*
 * Generic response envelope: a success flag, message, error and attach strings, and a typed data
 * payload, all public; toString prints these five fields.
 */
package com.fendatix.base.model;

public class CommonDataModel<T> extends BaseModel {
    public boolean success;
    public String message;
    public String error;
    public String attach;
    public T data;

    @Override
    public String toString() {
        return "CommonDataModel{" +
                "success=" + success +
                ", message='" + message + '\'' +
                ", error='" + error + '\'' +
                ", attach='" + attach + '\'' +
                ", data=" + data +
                '}';
    }
}
