/*
 * Bookable-car record filled field by field from outside. It mixes types: prices, coordinates and
 * battery level are text, while priceBattery, discount and coupon are doubles. Nothing is
 * validated or converted here, and toString builds one line of text from the fields, with strings
 * quoted.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

/**
 * 类描述：可预定车辆信息
 */
public class CarModel extends BaseModel {
    public long id;
    public String carNo;
    public String model;
    public String modelName;
    public String outlets;
    public String outletName;
    /**
     * Coordinates are Strings here, unlike LongCarModel's double outletLon and outletLat.
     */
    public String outletLon;
    public String outletLat;
    public String color;
    public String endurance;
    /**
     * The price fields are text except priceBattery, so callers must parse them before doing
     * arithmetic.
     */
    public String priceMinute;
    public String priceDay;
    public String priceNight;
    public String priceDaytime;
    public String priceInsurance;
    public double priceBattery;
    public String priceMile;
    public String url;
    public boolean isCharging;
    public String carImage;
    public String evBattery;//电池电量
    /**
     * bonusState, bonusType and ruleType are int codes that this class does not interpret.
     */
    public int bonusState;//车辆特殊活动
    public int bonusType;  //车辆特殊活动
    public int ruleType;//车辆特殊活动类型
    /**
     * Numeric values that stay 0.0 when unset.
     */
    public double discount;
    public double coupon;

    @Override
    public String toString() {
        return "CarModel{" +
                "id=" + id +
                ", carNo='" + carNo + '\'' +
                ", model='" + model + '\'' +
                ", modelName='" + modelName + '\'' +
                ", outlets='" + outlets + '\'' +
                ", outletName='" + outletName + '\'' +
                ", outletLon='" + outletLon + '\'' +
                ", outletLat='" + outletLat + '\'' +
                ", color='" + color + '\'' +
                ", endurance='" + endurance + '\'' +
                ", priceMinute='" + priceMinute + '\'' +
                ", priceDay='" + priceDay + '\'' +
                ", priceNight='" + priceNight + '\'' +
                ", priceDaytime='" + priceDaytime + '\'' +
                ", priceInsurance='" + priceInsurance + '\'' +
                ", priceBattery=" + priceBattery +
                ", priceMile='" + priceMile + '\'' +
                ", url='" + url + '\'' +
                ", isCharging=" + isCharging +
                ", carImage='" + carImage + '\'' +
                ", evBattery='" + evBattery + '\'' +
                ", bonusState=" + bonusState +
                ", bonusType=" + bonusType +
                ", ruleType=" + ruleType +
                '}';
    }
}
