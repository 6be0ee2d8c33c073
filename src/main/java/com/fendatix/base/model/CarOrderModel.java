/*
 * Wide flat record of one car order: ids, car and outlet data, several time strings, prices,
 * battery readings, payment and a money breakdown. Fields are public and not validated, and no
 * value is converted between text and number. CarOrderDetailModel extends it. toString prints
 * every field in declaration order, strings quoted and numbers bare.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

/**
 * 类描述：订单相关信息
 */
public class CarOrderModel extends BaseModel {
    /**
     * The order number is a long, while most other identifiers here, such as outlet_id, are
     * Strings.
     */
    public long order_no;
    public String car_no;
    public String car_model;
    /**
     * Car position as doubles, defaulting to 0.0 when the source omits it.
     */
    public double car_lng;
    public double car_lat;
    public String pay_member_name;
    public String outlet_id;
    public String outlet;
    public String outlet_addr;
    /**
     * A second outlet trio that mirrors outlet_id, outlet and outlet_addr with its own id, name
     * and address.
     */
    public String outlet_ret_id;
    public String outlet_ret;
    public String outlet_ret_addr;
    /**
     * All six time fields are Strings stored independently; the snake_case and camelCase pairs are
     * separate fields, and none is copied from another.
     */
    public String start_time;//预订订单取车时间和长租
    public String ret_time;//预订订单还车时间和长租
    public String take_time;//预订订单下单时间
    public String startTime;//用车中取车时间
    public String retTime;//异常订单还车时间
    public String takeTime;//我的订单取车时间
    /**
     * consume, kilo and mileage are text, while rent, insurance and total are doubles ready for
     * arithmetic.
     */
    public String consume;
    public double rent;
    public String kilo;
    public double insurance;//异常订单是车辆费用
    public double total;
    public String start;//异议订单外还车时的位置信息
    public String end;
    /**
     * Unit prices are mostly text, but priceBattery and priceDaytime are doubles and need no
     * parsing.
     */
    public String priceMile;
    public String priceMinute;
    public String priceDay;
    public String priceNight;
    public double priceBattery;
    public String priceInsurance;
    public String payment;
    public String status;
    public String car_img;
    public String compay;
    public String mileage;
    public double duration;
    public String car_color;
    /**
     * Battery readings use mixed types: battery and bat are doubles, takeBattery and retBattery
     * ints.
     */
    public double battery;
    public int takeBattery;
    public int retBattery;
    public double bat;
    public double priceDaytime;
    /**
     * Outlet coordinates as doubles, separate from the car's car_lat and car_lng.
     */
    public double outlet_lat;
    public double outlet_lnt;
    /**
     * A single String; this class does not split it into separate images.
     */
    public String outlet_imgs;
    /**
     * isbonus and bonusType are int codes that this class does not interpret.
     */
    public int isbonus;
    public int bonusType;
    public String payTime;
    /**
     * Each charge comes as a money and count pair: daylight, night and day amounts are doubles,
     * and their counts are ints.
     */
    public double daylightMoney;//白天租金
    public int daylightCount;
    public double nightMoney;//夜间租金
    public int nightCount;
    public double dayMoney;//综合租金
    public int dayCount;
    /**
     * Discount and pre-discount totals are doubles; this class does not derive any of them from
     * the others.
     */
    public double nurturDiscount;
    public double rentDiscountBefore;//原价租金
    public double discountAmount;
    public double bonusCounponOrDiscount;
    public double couponAmout;
    public double totalDiscountBefore;

    @Override
    public String toString() {
        return "CarOrderModel{" +
                "order_no=" + order_no +
                ", car_no='" + car_no + '\'' +
                ", car_model='" + car_model + '\'' +
                ", car_lng=" + car_lng +
                ", car_lat=" + car_lat +
                ", pay_member_name='" + pay_member_name + '\'' +
                ", outlet_id='" + outlet_id + '\'' +
                ", outlet='" + outlet + '\'' +
                ", outlet_addr='" + outlet_addr + '\'' +
                ", outlet_ret_id='" + outlet_ret_id + '\'' +
                ", outlet_ret='" + outlet_ret + '\'' +
                ", outlet_ret_addr='" + outlet_ret_addr + '\'' +
                ", start_time='" + start_time + '\'' +
                ", ret_time='" + ret_time + '\'' +
                ", take_time='" + take_time + '\'' +
                ", startTime='" + startTime + '\'' +
                ", retTime='" + retTime + '\'' +
                ", takeTime='" + takeTime + '\'' +
                ", consume='" + consume + '\'' +
                ", rent=" + rent +
                ", kilo='" + kilo + '\'' +
                ", insurance=" + insurance +
                ", total=" + total +
                ", start='" + start + '\'' +
                ", end='" + end + '\'' +
                ", priceMile='" + priceMile + '\'' +
                ", priceMinute='" + priceMinute + '\'' +
                ", priceDay='" + priceDay + '\'' +
                ", priceNight='" + priceNight + '\'' +
                ", priceBattery=" + priceBattery +
                ", priceInsurance='" + priceInsurance + '\'' +
                ", payment='" + payment + '\'' +
                ", status='" + status + '\'' +
                ", car_img='" + car_img + '\'' +
                ", compay='" + compay + '\'' +
                ", mileage='" + mileage + '\'' +
                ", duration=" + duration +
                ", car_color='" + car_color + '\'' +
                ", battery=" + battery +
                ", takeBattery=" + takeBattery +
                ", retBattery=" + retBattery +
                ", bat=" + bat +
                ", priceDaytime=" + priceDaytime +
                ", outlet_lat=" + outlet_lat +
                ", outlet_lnt=" + outlet_lnt +
                ", outlet_imgs='" + outlet_imgs + '\'' +
                ", isbonus=" + isbonus +
                ", bonusType=" + bonusType +
                ", payTime='" + payTime + '\'' +
                ", daylightMoney=" + daylightMoney +
                ", daylightCount=" + daylightCount +
                ", nightMoney=" + nightMoney +
                ", nightCount=" + nightCount +
                ", dayMoney=" + dayMoney +
                ", dayCount=" + dayCount +
                ", nurturDiscount=" + nurturDiscount +
                ", rentDiscountBefore=" + rentDiscountBefore +
                ", discountAmount=" + discountAmount +
                ", bonusCounponOrDiscount=" + bonusCounponOrDiscount +
                ", couponAmout=" + couponAmout +
                ", totalDiscountBefore=" + totalDiscountBefore +
                '}';
    }
}
