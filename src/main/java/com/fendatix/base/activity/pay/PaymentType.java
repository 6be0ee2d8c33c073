/*
 * Integer codes for the purpose of a payment, sent as the request's "type" value.
 */
package com.fendatix.base.activity.pay;

public final class PaymentType {
    public static final int PAYMENT_DEPOSIT = 0; //0-充值预付款
    public static final int PAYMENT_BALANCE = 1; //1-余额
    public static final int PAYMENT_ORDER = 2;   //2-订单
}
