/*
 * Generic response envelope: ResponseSubscriber reads error and success to route a response, and
 * passes message on as the text to show when an operation fails.
 */
package com.fendatix.base.model.base;

public class CommonDataModel<T> extends BaseModel {

    public boolean success;

    public String message;

    public String error;

    public String attach;

    /**
     * The typed payload; it is left untouched by the routing in ResponseSubscriber.onNext.
     */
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
