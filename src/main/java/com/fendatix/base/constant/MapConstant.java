/*
 * Distinct integer codes for outlet detail, return area, charging pile and address search maps.
 */
package com.fendatix.base.constant;

public class MapConstant {
    public static final int MAP_OUTLET_DETAIL = 1;
    public static final int MAP_RETURN_AREA = 2;
    public static final int MAP_CHARGING_PILE = 3;
    public static final int MAP_ADDRESS_SEARCH = 4;
}
