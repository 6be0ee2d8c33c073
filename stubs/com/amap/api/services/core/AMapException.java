package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's AMapException: the result codes the search listeners get.
 */
public class AMapException extends Exception {
    /** The search was answered. */
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** A needed parameter (keyword, start or end point...) is missing. */
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;

    public AMapException(String message) {
        super(message);
    }
}
