/*
 * Adds a BasePageInfoModel to the list response; toString prints only pageInfo.
 */
package com.fendatix.base.model.base;

public class CommonListPageDataModel<T,V> extends CommonListDataModel<T,V> {

    public BasePageInfoModel pageInfo;

    @Override
    public String toString() {
        return "CommonListPageDataModel{" +
                "pageInfo=" + pageInfo +
                '}';
    }
}
