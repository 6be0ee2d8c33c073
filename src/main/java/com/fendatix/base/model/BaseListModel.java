/*
 * Base model carrying a generic list of items of type T.
 */
package com.fendatix.base.model;

import java.util.List;

/**
 * 类描述： 共有的链表类
 */
public class BaseListModel<T> extends BaseModel {
    public List<T> list;
}
