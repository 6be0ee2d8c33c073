/*
 * Holds a car's price terms as doubles: rent, whole-day, daytime, night, insurance, battery and
 * per-minute prices. Each reads 0.0 until set, and nothing here combines them into a total.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

public class PriceModel extends BaseModel {
    public double rentPrice;
    public double wholedayPrice;
    public double daytimePrice;
    public double nightPrice;
    public double insurancePrice;
    public double batteryPrice;
    public double priceMinute;

    @Override
    public String toString() {
        return "PriceModel{" +
                "rentPrice=" + rentPrice +
                ", wholedayPrice=" + wholedayPrice +
                ", daytimePrice=" + daytimePrice +
                ", nightPrice=" + nightPrice +
                ", insurancePrice=" + insurancePrice +
                ", batteryPrice=" + batteryPrice +
                '}';
    }
}
