/*
 * Integer codes for user-centre screens such as coupons, invoices, deposits and account pages.
 * Values are sparse: 18 and 23 are absent here and equal AppConstant.FAILURE and
 * AppConstant.LOGIN.
 */
package com.fendatix.base.constant;

public class UserConstant {

    public static final int ABOUT_US = 1;
    public static final int FRIENDS_INVITING = 2;
    public static final int MSG_LIST = 5;
    public static final int PECCANCY = 6;
    public static final int MORE = 7;
    public static final int AUTH = 11;
    public static final int COUPON = 14;   //优惠券列表
    public static final int BILLING_DETAIL = 15; //交易记录
    public static final int MSG_DETAIL = 16; //消息详情
    public static final int PECCANCY_DETAIL = 17; //违章详情
    public static final int ZHI_MA_AUTH = 19; //芝麻认证

    public static final int INVOICE_LIST = 20; //发票记录
    public static final int INVOICE_DETAIL = 21; //发票详情
    public static final int INVOICE_GETTING = 22; //开发票

    public static final int LICENCE_AUTH = 24; //车型认证
    public static final int DEPOSIT_RETURN_DETAIL = 25; //押金详情

    public static final int ACCOUNT_CHARGING = 26;
    public static final int DEPOSIT_CHARGING = 27;
    public static final int PERSONAL_ACCOUNT = 28; //个人账户

    /**
     * USER_INFO sits at 100, well outside the 1 to 28 run used by the other codes.
     */
    public static final int USER_INFO = 100;
}
