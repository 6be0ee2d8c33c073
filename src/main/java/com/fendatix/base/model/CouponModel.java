/*
 * Coupon record with public fields: amount and min are doubles, id is a long and the rest are
 * Strings. toString prints every field, strings quoted.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

/**
 * 类描述：优惠券
 */
public class CouponModel extends BaseModel {
    public String title;
    /**
     * limit is text and separate from the numeric min.
     */
    public String limit;
    public double amount;
    public String end_time;
    public String desc;
    public String type;
    public long id;
    public String status;
    /**
     * timeout, used and expire_day are Strings; this class does not check them against end_time or
     * status.
     */
    public String timeout;
    public String used;
    public double min;
    public String expire_day;

    @Override
    public String toString() {
        return "CouponModel{" +
                "title='" + title + '\'' +
                ", limit='" + limit + '\'' +
                ", amount=" + amount +
                ", end_time='" + end_time + '\'' +
                ", desc='" + desc + '\'' +
                ", type='" + type + '\'' +
                ", id=" + id +
                ", status='" + status + '\'' +
                ", timeout='" + timeout + '\'' +
                ", used='" + used + '\'' +
                ", min=" + min +
                ", expire_day='" + expire_day + '\'' +
                '}';
    }
}
