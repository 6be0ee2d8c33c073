/*
 * Extends OutletsModel with a distance kept as a string. Its toString prints only distance, not
 * the inherited outlet fields.
 */
package com.fendatix.base.model;

public class NextOutletModel extends OutletsModel {
    public String distance;

    @Override
    public String toString() {
        return "NextOutletsModel{" +
                "distance='" + distance + '\'' +
                '}';
    }
}
