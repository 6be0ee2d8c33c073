/*
 * Describes one traffic violation record, with its fine, penalty points, time, place, handling
 * type, handling price and payment state.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

public class PeccancyModel extends BaseModel {

    public long id;           //主键
    public String car_no;     //车牌号
    /**
     * money and price are separate doubles, and nothing here derives one from the other.
     */
    public double money;      //罚款金额
    public int score;         //扣分
    public String happenTime; //发生时间
    public String address;    //发生地点
    public String decipt;     //违法描述
    /**
     * dealType and status are ints compared by number. dealType can be negative, as the -2 listed
     * in its comment shows, so range checks must not assume zero or above.
     */
    public int dealType;      //处理类型 0,13处理代码：13,免分记录,仅供记录：14,记在冲红,违章已撤销:15,其他，请联系客服:-2
    public double price;      //处理价格
    public int status;        //状态(0未支付,1已支付,2已完结)

    @Override
    public String toString() {
        return "PeccancyModel{" +
                "id=" + id +
                ", car_no='" + car_no + '\'' +
                ", money=" + money +
                ", score=" + score +
                ", happenTime='" + happenTime + '\'' +
                ", address='" + address + '\'' +
                ", decipt='" + decipt + '\'' +
                ", dealType=" + dealType +
                ", price=" + price +
                ", status=" + status +
                '}';
    }
}
