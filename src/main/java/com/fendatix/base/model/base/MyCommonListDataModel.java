/*
 * Holds the same fields as CommonListDataModel but extends BaseModel directly, so it is not a
 * CommonDataModel.
 */
package com.fendatix.base.model.base;

import java.util.List;

/**
 * ResponseSubscriber's instanceof CommonDataModel check fails for this type, so onNext hands it
 * straight to success without looking at error or success.
 */
public class MyCommonListDataModel<T,V> extends BaseModel{
    public List<V> list;
    public boolean success;
    public String message;
    public String error;
    public String attach;
    public T data;

    @Override
    public String toString() {
        return "MyCommonListDataModel{" +
                "list=" + list +
                ", success=" + success +
                ", message='" + message + '\'' +
                ", error='" + error + '\'' +
                ", attach='" + attach + '\'' +
                ", data=" + data +
                '}';
    }
}
