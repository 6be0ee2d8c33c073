/*
 * Paging metadata of four ints and two flags for whether next and previous pages exist; toString
 * lists every field except the inherited id and time.
 */
package com.fendatix.base.model.base;

public class BasePageInfoModel extends BaseModel {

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
