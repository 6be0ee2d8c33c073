/*
 * Generic model that pairs one typed list with a BasePageInfoModel for paging; toString prints
 * both but not the inherited fields.
 */
package com.fendatix.base.model.base;

import java.util.List;

public class BaseListPageModel<T> extends BaseModel {

    public List<T> list;

    public BasePageInfoModel pageInfo;

    @Override
    public String toString() {
        return "BaseListPageModel{" +
                "list=" + list +
                ", pageInfo=" + pageInfo +
                '}';
    }
}
