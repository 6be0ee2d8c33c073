/*
 * Charging station list entry: name and address text, double coordinates, and a distance String
 * stored as given rather than computed here.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

/**
 * 类描述：充电桩
 */
public class ChargerPileListModel extends BaseModel {
    public String name;
    public String address;
    public double longitude;
    public double latitude;
    public String distance;
    public String type;
    /**
     * An int code for the display state, defaulting to 0 when unset.
     */
    public int onLineType;//用于上线下线显示
    /**
     * The fast and slow counts are Strings, so they must be parsed before they are added or
     * compared.
     */
    public String elecFast;//快充数
    public String elecSlow;//慢充数

    @Override
    public String toString() {
        return "ChargerPileListModel{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", distance='" + distance + '\'' +
                ", type='" + type + '\'' +
                ", onLineType='" + onLineType + '\'' +
                ", elecFast='" + elecFast + '\'' +
                ", elecSlow='" + elecSlow + '\'' +
                '}';
    }
}
