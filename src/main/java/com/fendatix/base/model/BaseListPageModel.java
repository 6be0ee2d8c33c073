/*
 * Pairs a generic item list with a BasePageInfoModel page descriptor; toString prints both for
 * logging.
 */
package com.fendatix.base.model;

import java.util.List;

/**
 * 类描述： 共有的链表类
 */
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
