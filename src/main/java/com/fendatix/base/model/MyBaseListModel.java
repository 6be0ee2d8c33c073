/*
 * Holds one value of any type T in the field named list.
 */
package com.fendatix.base.model;

public class MyBaseListModel<T> extends BaseModel {

    public T list;

    @Override
    public String toString() {
        return "MyBaseListModel{" +
                "list=" + list +
                '}';
    }
}
