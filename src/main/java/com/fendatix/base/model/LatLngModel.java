/*
 * Pair of double coordinates, both 0.0 until set; toString prints them as plain numbers.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

/**
 * 类描述：经纬度
 */
public class LatLngModel extends BaseModel {
    public double lat;
    public double lng;

    @Override
    public String toString() {
        return "LatLngModel{" +
                "lat=" + lat +
                ", lng=" + lng +
                '}';
    }
}
