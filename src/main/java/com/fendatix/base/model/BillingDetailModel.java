/*
 * Billing line whose time, type and amount are all kept as Strings; nothing is parsed, and
 * toString shows null fields as null.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

/**
 * 类描述：计费明细
 */
public class BillingDetailModel extends BaseModel {
    public String type;
    public String add_time;
    public String amout;

    @Override
    public String toString() {
        return "BillingDetailModel{" +
                "add_tiem='" + add_time + '\'' +
                ", type='" + type + '\'' +
                ", amout='" + amout + '\'' +
                '}';
    }
}
