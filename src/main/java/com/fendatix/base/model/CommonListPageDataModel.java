/*
 * Extends the list response envelope with a BasePageInfoModel page descriptor; its toString output
 * contains only pageInfo.
 */
package com.fendatix.base.model;

/**
 * 类描述：分页的 CommonListDataModel
 */
public class CommonListPageDataModel<T, V> extends CommonListDataModel<T, V> {

    public BasePageInfoModel pageInfo;

    @Override
    public String toString() {
        return "CommonListPageDataModel{" +
                "pageInfo=" + pageInfo +
                '}';
    }
}
