/*
 * Integer codes labelled home, sharing, failure and login, each value distinct.
 */
package com.fendatix.base.constant;

public class AppConstant {

    public static final int HOME = 1;

    public static final int SHARING = 2;

    public static final int FAILURE = 18;

    public static final int LOGIN = 23;

}
