/*
 * Extends CommonDataModel with a second typed list; its toString prints only that list, not the
 * inherited envelope fields.
 */
package com.fendatix.base.model.base;

import java.util.List;

public class CommonListDataModel<T,V> extends CommonDataModel<T> {

    public List<V> list;

    @Override
    public String toString() {
        return "CommonListDataModel{" +
                "list=" + list +
                '}';
    }
}
