/*
 * Self-contained paged result: a generic result list plus total, index, count, size and next/prev
 * flags, all public and set directly; toString prints every own field but not the inherited time
 * and _id.
 */
package com.fendatix.base.model;

import java.util.List;

public class BasePageModel<T> extends BaseModel {

    public int total;

    public List<T> result;

    /**
     * 目前分页位置
     */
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
