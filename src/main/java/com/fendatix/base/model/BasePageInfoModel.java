/*
 * Paging descriptor with public counters and next/prev flags, inherited time and _id, and a
 * toString listing the six paging fields (not time or _id).
 */
package com.fendatix.base.model;

public class BasePageInfoModel extends BaseModel {

    /**
     * 目前分页位置
     */
    public int index;
    public int count;
    public int total;
    public int size;
    public boolean next;
    public boolean prev;

    @Override
    public String toString() {
        return "BasePageInfoModel{" +
                "index=" + index +
                ", count=" + count +
                ", total=" + total +
                ", size=" + size +
                ", next=" + next +
                ", prev=" + prev +
                '}';
    }
}
