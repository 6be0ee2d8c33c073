/*
 * Integer codes 1 to 16 for order screens; the first twelve form short/long pairs where the odd
 * value is short and the next even value is long, e.g. ORDER_PAY_SHORT 3 and ORDER_PAY_LONG 4.
 */
package com.fendatix.base.constant;

public class OrderConstant {

    public final static int ORDER_SHORT = 1;
    public final static int ORDER_LONG = 2;
    public final static int ORDER_PAY_SHORT = 3;
    public final static int ORDER_PAY_LONG = 4;
    public final static int ORDER_DETAIL_SHORT = 5;
    public final static int ORDER_DETAIL_LONG = 6;
    public final static int ORDER_GET_EVIDENCE_SHORT = 7;
    public final static int ORDER_GET_EVIDENCE_LONG = 8;
    public final static int ORDER_BILLING_SHORT = 9;
    public final static int ORDER_BILLING_LONG = 10;
    public final static int ORDER_EVALUATE_SHORT = 11;
    public final static int ORDER_EVALUATE_LONG = 12;
    /**
     * From 13 upward each code stands alone, with no short/long partner.
     */
    public final static int ORDER_LIST = 13;
    public final static int CAR_CHOOSING = 14;
    public final static int OUTLET_CHOOSING = 15;
    public final static int LONG_ORDER = 16;

}
