/*
 * Generic model that carries one typed list beside the inherited id and time fields.
 */
package com.fendatix.base.model.base;

import java.util.List;

public class BaseListModel<T> extends BaseModel {

    public List<T> list;

}
