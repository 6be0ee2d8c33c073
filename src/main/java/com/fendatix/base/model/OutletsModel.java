/*
 * Describes one outlet by id, name, address, image, coordinates, a bounds string and two int
 * counts. NextOutletModel extends it.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

public class OutletsModel extends BaseModel{

    public long id;
    public String bounds;
    public String address;
    public String name;
    /**
     * Both coordinates read 0.0 when unset, and 0,0 is also a real position, so these fields alone
     * cannot tell an unset outlet from one at that point.
     */
    public double lng;
    public double lat;
    public int count;
    public String image;
    public int bonus_car;

    @Override
    public String toString() {
        return "OutletsModel{" +
                "id=" + id +
                ", bounds='" + bounds + '\'' +
                ", address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", lng=" + lng +
                ", lat=" + lat +
                ", count=" + count +
                ", image='" + image + '\'' +
                ", bonus_car=" + bonus_car +
                '}';
    }
}
