/*
 * Plain holder of an order number, coordinates and a flag marking a long order; it is not a
 * BaseModel.
 */
package com.fendatix.base.model.router;

public class ReturnAreaModel {

    /**
     * Held as a long, so a value built with the long division or range stays exact.
     */
    public long orderNum;

    public double lat;

    public double lng;

    public boolean isLongOrder;

    @Override
    public String toString() {
        return "ReturnAreaModel{" +
                "orderNum=" + orderNum +
                ", lat=" + lat +
                ", lng=" + lng +
                ", isLongOrder=" + isLongOrder +
                '}';
    }
}
