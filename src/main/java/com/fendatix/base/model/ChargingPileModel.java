/*
 * Charging station address record: latitude and longitude are doubles, while id and appointment
 * are Strings. toString prints all six fields.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

/**
 * 类描述：充电桩地址
 */
public class ChargingPileModel extends BaseModel {
    public String name;
    public String address;
    public double latitude;
    public double longitude;
    /**
     * Kept as text; this class gives its values no meaning.
     */
    public String appointment;
    public String id;

    @Override
    public String toString() {
        return "ChargingPileModel{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", appointment='" + appointment + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
