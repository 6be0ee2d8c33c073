/*
 * Generic page of results that holds the result list together with the same paging fields as
 * BasePageInfoModel, inline rather than in a nested object, and prints them all in toString.
 */
package com.fendatix.base.model.base;

import java.util.List;

public class BasePageModel<T> extends BaseModel {

    public int total;

    public List<T> result;

    public int index;

    public int count;

    public boolean next;

    public int size;

    public boolean prev;

    @Override
    public String toString() {
        return "BasePageModel{" +
                "total=" + total +
                ", result=" + result +
                ", index=" + index +
                ", count=" + count +
                ", next=" + next +
                ", size=" + size +
                ", prev=" + prev +
                '}';
    }
}
