/*
 * Serializable model describing one outlet by name, address, latitude and longitude, with a list
 * of extra strings.
 */
package com.fendatix.base.model.router;

import com.fendatix.base.model.base.BaseModel;

import java.util.ArrayList;

public class OutletMapModel extends BaseModel {

    public String outletName;

    public String outletAddr;

    /**
     * Coordinates are plain doubles with no range check.
     */
    public double lat;

    public double lng;

    public ArrayList<String> list;

    /**
     * Prints every declared field but not the inherited id and time.
     */
    @Override
    public String toString() {
        return "OutletMapModel{" +
                "outletName='" + outletName + '\'' +
                ", outletAddr='" + outletAddr + '\'' +
                ", lat=" + lat +
                ", lng=" + lng +
                ", list=" + list +
                '}';
    }
}
