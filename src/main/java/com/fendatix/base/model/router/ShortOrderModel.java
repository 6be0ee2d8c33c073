/*
 * Bundles a CarOrderModel with a UserModel and a trans string, mirroring LongOrderModel for short
 * orders.
 */
package com.fendatix.base.model.router;

import com.fendatix.base.model.CarOrderModel;
import com.fendatix.base.model.UserModel;

public class ShortOrderModel {

    public CarOrderModel carOrderModel;

    public UserModel userModel;

    public String trans;

    /**
     * Omits trans, so two instances that differ only in trans print the same.
     */
    @Override
    public String toString() {
        return "ShortOrderModel{" +
                "carOrderModel=" + carOrderModel +
                ", userModel=" + userModel +
                '}';
    }
}
