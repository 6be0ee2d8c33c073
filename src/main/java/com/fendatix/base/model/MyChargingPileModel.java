/*
 * Carries a success flag, the error, message and attach strings, and a list of ChargingPileModel
 * entries. It defines no toString of its own, and list stays null until assigned.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

import java.util.List;

public class MyChargingPileModel extends BaseModel {
    public String error;
    public boolean success;
    public String message;
    public String attach;
    public List<ChargingPileModel> list;

}
