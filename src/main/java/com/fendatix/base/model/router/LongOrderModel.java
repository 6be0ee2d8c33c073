/*
 * Bundles a LongCarOrderModel with a UserModel and a trans string.
 */
package com.fendatix.base.model.router;

import com.fendatix.base.model.LongCarOrderModel;
import com.fendatix.base.model.UserModel;

public class LongOrderModel {

    public LongCarOrderModel longCarOrderModel;

    public UserModel userModel;

    public String trans;

    /**
     * Omits trans, so two instances with different trans values print the same.
     */
    @Override
    public String toString() {
        return "LongOrderModel{" +
                "longCarOrderModel=" + longCarOrderModel +
                ", userModel=" + userModel +
                '}';
    }
}
