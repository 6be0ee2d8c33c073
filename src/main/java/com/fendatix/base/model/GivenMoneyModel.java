/*
 * Balance split into recharged and given amounts, both doubles that default to 0.0; no total is
 * computed here.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

/**
 * 类描述：账户充值余额
 */
public class GivenMoneyModel extends BaseModel {
    public double recharge;
    public double given;

    @Override
    public String toString() {
        return "GivenMoneyModel{" +
                "recharge=" + recharge +
                ", given=" + given +
                '}';
    }
}
