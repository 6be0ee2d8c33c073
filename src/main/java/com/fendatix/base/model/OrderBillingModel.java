/*
 * Holds an order's charge breakdown. Rent, insurance, battery fees and total are doubles, while
 * kilo, duration, mileage, ev_battery and endurance are strings.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

public class OrderBillingModel extends BaseModel {

    public double rent;//租金
    /**
     * These fields are strings here, but LongOrderBillingModel holds the same names as numbers, so
     * moving a value across needs parsing or formatting.
     */
    public String kilo;//公里费
    public double insurance;//保险
    public String duration;//时间
    public double total;//总费用
    public String end;
    public String start_time;//起租
    public String take_time;//开始取车
    public String mileage;//剩余里程
    public double battery;//电池费用（如果已选择电池服务）
    public double bat;//电池服务费
    public String ev_battery;//剩余电量
    public String endurance;

    /**
     * Prints string fields inside quotes and numbers bare, so a total of 30 appears as total=30.0.
     */
    @Override
    public String toString() {
        return "OrderBillingModel{" +
                "rent=" + rent +
                ", kilo='" + kilo + '\'' +
                ", insurance=" + insurance +
                ", duration='" + duration + '\'' +
                ", total=" + total +
                ", end='" + end + '\'' +
                ", start_time='" + start_time + '\'' +
                ", take_time='" + take_time + '\'' +
                ", mileage='" + mileage + '\'' +
                ", battery=" + battery +
                ", bat=" + bat +
                ", ev_battery='" + ev_battery + '\'' +
                ", endurance='" + endurance + '\'' +
                '}';
    }
}
