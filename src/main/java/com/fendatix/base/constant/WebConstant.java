/*
 * Type tags for web pages, one dialog code, and a mutable static flag that starts false.
 */
package com.fendatix.base.constant;

public class WebConstant {

    public static final int PECCANCY_DIALOG = 1;

    public static final String TYPE_COMMON = "TYPE_COMMON";

    public static final String TYPE_USER_AGREEMENT = "TYPE_USER_AGREEMENT";

    public static final String TYPE_FAQ = "TYPE_FAQ";

    /**
     * This value drops the "TYPE_" prefix the other tags carry, so compare against the constant,
     * not its name.
     */
    public static final String TYPE_USING_GUIDE = "USING_GUIDE";

    public static boolean sQbSdkInitialized = false;
}
