/*
 * Holds one long-rental car order as plain public fields covering the car, the pickup and return
 * outlets, the times, battery readings, price terms and charges. A toString prints every field in
 * declaration order. Nothing here sets or checks a field, so an unset number reads 0 or 0.0 and an
 * unset string reads null.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

public class LongCarOrderModel extends BaseModel{

    public long order_no;
    public String car_no;
    public double car_lng;
    public double car_lat;
    public String pay_member_name;
    public long outlet_id;
    public String outlet;
    public String outlet_addr;
    /**
     * The return outlet id is a String, while outlet_id above is a long, so code comparing the two
     * ids must convert one side first.
     */
    public String outlet_ret_id;
    public String outlet_ret;
    public String outlet_ret_addr;
    /**
     * Each of the three times appears twice, in snake_case here and in camelCase below. The class
     * never copies one spelling into the other, so only the spelling that was assigned holds a
     * value.
     */
    public String start_time;
    public String ret_time;
    public String take_time;
    public String startTime;
    public String retTime;
    public String takeTime;
    public double rent;
    public double kilo;
    /**
     * Battery readings at pickup and return are whole ints, while bat further down is a double.
     */
    public int takeBattery;
    public int retBattery;
    public double total;
    public String start;
    public String end;
    public String payment;
    public String status;
    public double priceMargin;//月租保证金
    public double priceDay;//月租车日租价格
    public double priceWeek;//月租车周租价格
    public double priceBatteryDf;//月租车电池服务费
    public double mileage;//剩余里程
    public double insurance;//保险费
    public double duration;//用车时长
    public double consume;//滴滴费
    public double battery;//电池费用（如果已选择电池服务）
    public String car_color;
    public String car_img;
    public String car_model;
    public String image;
    /**
     * These place the pickup outlet, apart from car_lat and car_lng, which place the car itself.
     */
    public double outlet_lat;
    public double outlet_lnt;
    public double bat;
    public String pay_time;
    public double discount;//优惠金额
    public String payType;

    /**
     * Builds the text by plain concatenation with no rounding or formatting. A null string prints
     * as 'null' inside its quotes, a zero double prints as 0.0, and an order_no of 1024 prints as
     * order_no=1024.
     */
    @Override
    public String toString() {
        return "LongCarOrderModel{" +
                "order_no=" + order_no +
                ", car_no='" + car_no + '\'' +
                ", car_lng=" + car_lng +
                ", car_lat=" + car_lat +
                ", pay_member_name='" + pay_member_name + '\'' +
                ", outlet_id=" + outlet_id +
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
                ", rent=" + rent +
                ", kilo=" + kilo +
                ", takeBattery=" + takeBattery +
                ", retBattery=" + retBattery +
                ", total=" + total +
                ", start='" + start + '\'' +
                ", end='" + end + '\'' +
                ", payment='" + payment + '\'' +
                ", status='" + status + '\'' +
                ", priceMargin=" + priceMargin +
                ", priceDay=" + priceDay +
                ", priceWeek=" + priceWeek +
                ", priceBatteryDf=" + priceBatteryDf +
                ", mileage=" + mileage +
                ", insurance=" + insurance +
                ", duration=" + duration +
                ", consume=" + consume +
                ", battery=" + battery +
                ", car_color='" + car_color + '\'' +
                ", car_img='" + car_img + '\'' +
                ", car_model='" + car_model + '\'' +
                ", image='" + image + '\'' +
                ", outlet_lat=" + outlet_lat +
                ", outlet_lnt=" + outlet_lnt +
                ", bat=" + bat +
                ", pay_time='" + pay_time + '\'' +
                ", discount=" + discount +
                ", payType='" + payType + '\'' +
                '}';
    }
}
