/*
 * Long-rental vehicle record whose prices, coordinates and battery level are numbers rather than
 * text. It shares many field names with CarModel but not their types. toString prints all eighteen
 * fields.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

/**
 * 类描述：可长租车辆信息
 */
public class LongCarModel extends BaseModel {
    public long id;
    public String carNo;
    /**
     * A long here, while CarModel keeps model as a String.
     */
    public long model;
    public String modelName;
    public String carImage;
    public String outlets;
    public String outletName;
    /**
     * Doubles here, unlike CarModel's String outletLon and outletLat.
     */
    public double outletLon;
    public double outletLat;
    public String color;
    public String endurance;
    public String url;
    public boolean isCharging;
    /**
     * The battery and price values are doubles, usable in arithmetic without parsing.
     */
    public double evBattery;
    public double priceMargin;//违章保证金
    public double priceDay;//白天总价
    public double priceWeek;//周末总价
    public double priceBatteryDf;//单位里程收费

    @Override
    public String toString() {
        return "LongCarModel{" +
                "id=" + id +
                ", carNo='" + carNo + '\'' +
                ", model=" + model +
                ", modelName='" + modelName + '\'' +
                ", carImage='" + carImage + '\'' +
                ", outlets='" + outlets + '\'' +
                ", outletName='" + outletName + '\'' +
                ", outletLon=" + outletLon +
                ", outletLat=" + outletLat +
                ", color='" + color + '\'' +
                ", endurance='" + endurance + '\'' +
                ", url='" + url + '\'' +
                ", isCharging=" + isCharging +
                ", evBattery=" + evBattery +
                ", priceMargin=" + priceMargin +
                ", priceDay=" + priceDay +
                ", priceWeek=" + priceWeek +
                ", priceBatteryDf=" + priceBatteryDf +
                '}';
    }
}
