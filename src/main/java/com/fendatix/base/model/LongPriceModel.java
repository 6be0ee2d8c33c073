/*
 * Carries four long-rental price terms as doubles that read 0.0 until assigned, and prints them in
 * declaration order. LongCarOrderModel has fields with the same four names.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

public class LongPriceModel extends BaseModel{

    public double priceMargin;//月租保证金
    public double priceDay;//月租车日租价格
    public double priceWeek;//月租车周租价格
    public double priceBatteryDf;//月租车电池服务费

    @Override
    public String toString() {
        return "LongPriceModel{" +
                "priceMargin=" + priceMargin +
                ", priceDay=" + priceDay +
                ", priceWeek=" + priceWeek +
                ", priceBatteryDf=" + priceBatteryDf +
                '}';
    }
}
