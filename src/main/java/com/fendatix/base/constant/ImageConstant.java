/*
 * Integer modes for one or many images, plus tags naming a URL or file-path source.
 */
package com.fendatix.base.constant;

public class ImageConstant {
    public static final int SINGLE_IMG = 1;
    public static final int MULTI_IMG = 2;

    public static final String TYPE_URL = "TYPE_URL";
    public static final String TYPE_FILE_PATH = "TYPE_FILE_PATH";
}
