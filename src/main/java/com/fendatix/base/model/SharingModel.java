/*
 * Carries one coupon amount as a double that reads 0.0 when unset. toString prints it as, for
 * example, coupon=5.0.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

public class SharingModel extends BaseModel {

    public double coupon;

    @Override
    public String toString() {
        return "SharingModel{" +
                "coupon=" + coupon +
                '}';
    }
}
