/*
 * Holds the billing view of a long-rental order, using many of the same field names as
 * LongCarOrderModel. Some types differ: here outlet_ret_id is a long and retBattery is a double.
 * It also adds ev_battery and endurance. A toString prints every field.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

public class LongOrderBillingModel extends BaseModel {
    public double battery;//电池费用
    public String car_color;
    public String car_img;
    public String car_model;
    public String car_no;//车牌号
    public double consume;
    public double duration;//用车时长
    public String end;
    /**
     * endurance is a double and ev_battery an int, so both read 0 when unset and cannot show that
     * a value is missing.
     */
    public double endurance;
    public int ev_battery;//剩余电量
    public double insurance;//保险
    public double mileage;//剩余里程
    public long order_no;//订单号
    public String outlet;//取车门店
    public String outlet_addr;//取车网点地址
    public long outlet_id;//取车门店id
    public String outlet_ret;//还车门店
    public String outlet_ret_addr;//还车门店地址
    /**
     * This is a long here but a String in LongCarOrderModel, so copying it between the two classes
     * needs a parse or a conversion.
     */
    public long outlet_ret_id;//还车门店id
    public String pay_member_name;
    public String payment;
    public double priceBatteryDf;//时租车电池服务费
    public double priceDay;
    public double priceMargin;
    public double priceWeek;
    public double rent;//租金
    /**
     * retBattery is a double while takeBattery below is an int, so the two readings do not share a
     * type.
     */
    public double retBattery;
    /**
     * Return, start and take times each exist in camelCase and snake_case forms, and nothing here
     * keeps the two forms in step.
     */
    public String retTime;
    public String ret_time;//还车时间
    public String start;
    public String startTime;
    public String start_time;//起租时间
    public String status;
    public int takeBattery;
    public String takeTime;
    public String take_time;//取车时间
    public double total;//总费用
    public double bat;//电池服务费
    public String image;//图片地址
    public double outlet_lat;//取车门店纬度
    public double outlet_lnt;//取车门店经度

    /**
     * Prints the fields in declaration order, which is alphabetical up to total, followed by bat,
     * image and the outlet coordinates. An ev_battery of 45 appears as ev_battery=45, and a null
     * string appears as 'null'.
     */
    @Override
    public String toString() {
        return "LongOrderBillingModel{" +
                "battery=" + battery +
                ", car_color='" + car_color + '\'' +
                ", car_img='" + car_img + '\'' +
                ", car_model='" + car_model + '\'' +
                ", car_no='" + car_no + '\'' +
                ", consume=" + consume +
                ", duration=" + duration +
                ", end='" + end + '\'' +
                ", endurance=" + endurance +
                ", ev_battery=" + ev_battery +
                ", insurance=" + insurance +
                ", mileage=" + mileage +
                ", order_no=" + order_no +
                ", outlet='" + outlet + '\'' +
                ", outlet_addr='" + outlet_addr + '\'' +
                ", outlet_id=" + outlet_id +
                ", outlet_ret='" + outlet_ret + '\'' +
                ", outlet_ret_addr='" + outlet_ret_addr + '\'' +
                ", outlet_ret_id=" + outlet_ret_id +
                ", pay_member_name='" + pay_member_name + '\'' +
                ", payment='" + payment + '\'' +
                ", priceBatteryDf=" + priceBatteryDf +
                ", priceDay=" + priceDay +
                ", priceMargin=" + priceMargin +
                ", priceWeek=" + priceWeek +
                ", rent=" + rent +
                ", retBattery=" + retBattery +
                ", retTime='" + retTime + '\'' +
                ", ret_time='" + ret_time + '\'' +
                ", start='" + start + '\'' +
                ", startTime='" + startTime + '\'' +
                ", start_time='" + start_time + '\'' +
                ", status='" + status + '\'' +
                ", takeBattery=" + takeBattery +
                ", takeTime='" + takeTime + '\'' +
                ", take_time='" + take_time + '\'' +
                ", total=" + total +
                ", bat=" + bat +
                ", image='" + image + '\'' +
                ", outlet_lat=" + outlet_lat +
                ", outlet_lnt=" + outlet_lnt +
                '}';
    }
}
