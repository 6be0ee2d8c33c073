package com.fendatix.base.model;

import java.util.List;

/**
 * 类描述：V 指的是 list 里面的 Model 类，T 指的是 data 的类型
 */
public class CommonListDataModel<T, V> extends CommonDataModel<T> {

    public List<V> list;

    /**
     * Prints only list; success, message, error, attach and data from the parent are left out.
     */
    @Override
    public String toString() {
        return "CommonListDataModel{" +
                "list=" + list +
                '}';
    }
}
