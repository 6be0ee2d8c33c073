/*
 * Describes one company account a user belongs to, with its name, admin id, available balance and
 * monthly limit, plus a selection flag.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

public class UserCompanyModel extends BaseModel {
    public String unit_name;//单位名称
    public String unit_member;//管理员的用户ID
    public double unit_money;//个人账户可用余额
    public double unit_person_money;//每月限额
    /**
     * This is the only field with an explicit initializer; it starts false, and nothing in this
     * class changes it.
     */
    public boolean isSelected = false;

    @Override
    public String toString() {
        return "UserCompanyModel{" +
                "unit_name='" + unit_name + '\'' +
                ", unit_member='" + unit_member + '\'' +
                ", unit_money=" + unit_money +
                ", unit_person_money=" + unit_person_money +
                ", isSelected=" + isSelected +
                '}';
    }
}
