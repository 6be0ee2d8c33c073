package com.amap.api.maps;

/**
 * Stand-in for the AMap SDK's map AMapException: an AMap call could not be done (e.g. the AMap
 * app to navigate with is missing).
 */
public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
