/*
 * Describes a return area by int id, name and a list of LatLngModel points giving its extent. list
 * stays null until assigned.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

import java.util.List;

public class ReturnCarAreaModel extends BaseModel {
    public int id;//区域ID
    public String name;//区域名称
    public List<LatLngModel> list;//范围

    @Override
    public String toString() {
        return "ReturnCarAreaModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", range=" + list +
                '}';
    }
}
