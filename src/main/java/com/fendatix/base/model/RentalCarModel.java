/*
 * Describes one rentable car with its rental limit code, period code, prices, pickup position and
 * address, image, plate, name and distance from the current location.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

public class RentalCarModel extends BaseModel {
    /**
     * limit is a String code, so per its comment a 12-hour limit arrives as the text "2".
     * Comparisons must use string equality, not ==.
     */
    public String limit;//1:半小时，2:12小时，3:24小时，4,:48小时，5:72小时
    public String atOrMt;// atWhole, 全天租， Daytime  白天租，night  夜间租
    public String mask;
    public double monthPrice;//月租
    public double getLat;//取车纬度
    /**
     * rentType is an int, unlike the string codes limit and atOrMt, so the three codes are
     * compared in different ways.
     */
    public int rentType;//车辆租赁类型 1时租 2分租
    public String picture;//车辆图片
    /**
     * The car id is an int here, while OutletsModel uses a long id.
     */
    public int id;//对应对应的id车辆
    public double hoursPrice;//当前时间的价格
    public String distance;//为当前定位当车辆距离
    public String carNo;//车牌号
    public String name;//车辆名称
    public String currentLife;
    /**
     * getLat and getLon are plain double fields and read 0.0 until set.
     */
    public double getLon;//取车经度
    public String getAddress;//取车地点

    @Override
    public String toString() {
        return "RentalCarModel{" +
                "limit='" + limit + '\'' +
                ", atOrMt='" + atOrMt + '\'' +
                ", mask='" + mask + '\'' +
                ", monthPrice=" + monthPrice +
                ", getLat=" + getLat +
                ", rentType=" + rentType +
                ", picture='" + picture + '\'' +
                ", id=" + id +
                ", hoursPrice=" + hoursPrice +
                ", distance='" + distance + '\'' +
                ", carNo='" + carNo + '\'' +
                ", name='" + name + '\'' +
                ", currentLife='" + currentLife + '\'' +
                ", getLon=" + getLon +
                ", getAddress='" + getAddress + '\'' +
                '}';
    }
}
