/*
 * City entry with a numeric id and its coordinates kept as the Strings lon and lat, which must be
 * parsed before numeric use.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

/**
 * 类描述：城市
 */
public class CityModel extends BaseModel {
    public long id;
    public String city;
    public String lon;
    public String lat;

    @Override
    public String toString() {
        return "CityModel{" +
                "id=" + id +
                ", city='" + city + '\'' +
                ", lon='" + lon + '\'' +
                ", lat='" + lat + '\'' +
                '}';
    }
}
