/*
 * Maps numeric status and payment codes, carried as strings on order models, to symbolic constants
 * and Chinese display labels, and uses those mappings to decide whether an order is still open.
 * Short orders read payment codes through getStrByPayment, where 1 means unpaid; long orders read
 * them through getLongStrByPayment, where 0 means unpaid. An order is open when its status is
 * getting, got or returned car, or its payment is unpaid. Each parser uses Integer.valueOf, so a
 * non-empty, non-numeric code throws NumberFormatException to the caller.
 */
package com.fendatix.base.support.helper;

import android.text.TextUtils;

import com.fendatix.base.model.CarOrderModel;
import com.fendatix.base.model.LongCarOrderModel;

import java.util.List;

public class OrderStatusHelper {

    /**
     * getStrByOrderStatus returns this fallback for empty and unlisted codes; the other constants
     * correspond in order to codes 0 through 7.
     */
    public final static String STATUS_UNKNOWN="STATUS_UNKNOWN";//未知
    public final static String STATUS_GETTING_CAR="STATUS_GETTING_CAR";//待取车
    public final static String STATUS_GOT_CAR="STATUS_GOT_CAR";//已取车
    public final static String STATUS_RETURNED_CAR="STATUS_RETURNED_CAR";//已还车
    public final static String STATUS_CANCELED="STATUS_CANCELED";//已取消
    public final static String STATUS_FINISHED="STATUS_FINISHED";//已完成
    public final static String STATUS_TROUBLING="STATUS_TROUBLING";//待处理
    public final static String STATUS_DELETED="STATUS_DELETED";//已作废
    public final static String STATUS_AUTO_CANCELED="STATUS_AUTO_CANCELED";//自动取消

    /**
     * Holds the same value as PAYMENT_NO_BILL, so equals cannot tell the two apart and no mapping
     * returns a distinct unknown payment value.
     */
    public final static String PAYMENT_UNKNOWN="PAYMENT_NO_BILL";//未出账单
    public final static String PAYMENT_UNPAID="PAYMENT_UNPAID";//待支付
    public final static String PAYMENT_PAID="PAYMENT_PAID";//已支付
    public final static String PAYMENT_CLOSED="PAYMENT_CLOSED";//交易关闭
    public final static String PAYMENT_NO_BILL="PAYMENT_NO_BILL";//未出账单


    /**
     * Null or empty gives STATUS_UNKNOWN; codes 0 to 7 map in order, and anything else, including
     * negatives, falls back to STATUS_UNKNOWN. Example: "2" gives STATUS_RETURNED_CAR, while " 2"
     * with a space throws, because Integer.valueOf does not trim.
     */
    public static String getStrByOrderStatus(String status){
        String result="";
        if (TextUtils.isEmpty(status)){
            result=STATUS_UNKNOWN;
        }else {
            int statusCode=Integer.valueOf(status);
            switch (statusCode){
                case 0:
                    result=STATUS_GETTING_CAR;
                    break;
                case 1:
                    result=STATUS_GOT_CAR;
                    break;
                case 2:
                    result=STATUS_RETURNED_CAR;
                    break;
                case 3:
                    result=STATUS_CANCELED;
                    break;
                case 4:
                    result=STATUS_FINISHED;
                    break;
                case 5:
                    result=STATUS_TROUBLING;
                    break;
                case 6:
                    result=STATUS_DELETED;
                    break;
                case 7:
                    result=STATUS_AUTO_CANCELED;
                    break;
                default:
                    result=STATUS_UNKNOWN;
                    break;
            };
        }
        return result;

    }

    /**
     * Uses the same code table as getStrByOrderStatus but returns display text; a new code has to
     * be added to both switches to keep them in step.
     */
    public static String getTextByOrderStatus(String status){
        String result="";
        if (TextUtils.isEmpty(status)){
            result="未知";
        }else {
            int statusCode=Integer.valueOf(status);
            switch (statusCode){
                case 0:
                    result="待取车";
                    break;
                case 1:
                    result="已取车";
                    break;
                case 2:
                    result="已还车";
                    break;
                case 3:
                    result="已取消";
                    break;
                case 4:
                    result="已完成";
                    break;
                case 5:
                    result="待处理";
                    break;
                case 6:
                    result="已作废";
                    break;
                case 7:
                    result="自动取消";
                    break;
                default:
                    result="未知";
                    break;
            };
        }
        return result;

    }

    /**
     * Short-order payment table: 0 no bill, 1 unpaid, 2 paid, 3 closed. Empty and unlisted codes
     * also become PAYMENT_NO_BILL, so they never count as unpaid.
     */
    public static String getStrByPayment(String payment){
        String result="";
        if (TextUtils.isEmpty(payment)){
            result=PAYMENT_NO_BILL;
        }else {
            int paymentCode=Integer.valueOf(payment);
            switch (paymentCode){
                case 0:
                    result=PAYMENT_NO_BILL;
                    break;
                case 1:
                    result=PAYMENT_UNPAID;
                    break;
                case 2:
                    result=PAYMENT_PAID;
                    break;
                case 3:
                    result=PAYMENT_CLOSED;
                    break;
                default:
                    result=PAYMENT_NO_BILL;
                    break;
            }
        }
        return result;

    }

    /**
     * Display counterpart of getStrByPayment, except that empty or unlisted codes give the unknown
     * label rather than the no-bill label.
     */
    public static String getTextByPayment(String payment){
        String result="";
        if (TextUtils.isEmpty(payment)){
            result="未知";
        }else {
            int paymentCode=Integer.valueOf(payment);
            switch (paymentCode){
                case 0:
                    result="未出账单";
                    break;
                case 1:
                    result="待支付";
                    break;
                case 2:
                    result="已支付";
                    break;
                case 3:
                    result="交易关闭";
                    break;
                default:
                    result="未知";
                    break;
            }
        }
        return result;

    }

    /**
     * The long-order table is shifted by one against the short table: 0 unpaid, 1 paid, 2 closed,
     * with no code for no bill. Example: "1" is PAYMENT_PAID here but PAYMENT_UNPAID in
     * getStrByPayment, and "3" falls to the default.
     */
    public static String getLongStrByPayment(String payment){
        String result="";
        if (TextUtils.isEmpty(payment)){
            result=PAYMENT_NO_BILL;
        }else {
            int paymentCode=Integer.valueOf(payment);
            switch (paymentCode){
                case 0:
                    result=PAYMENT_UNPAID;
                    break;
                case 1:
                    result=PAYMENT_PAID;
                    break;
                case 2:
                    result=PAYMENT_CLOSED;
                    break;
                default:
                    result=PAYMENT_NO_BILL;
                    break;
            }
        }
        return result;

    }

    /**
     * Display counterpart of getLongStrByPayment; the labels follow the same shifted table, and
     * empty or unlisted codes give the unknown label.
     */
    public static String getLongTextByPayment(String payment){
        String result="";
        if (TextUtils.isEmpty(payment)){
            result="未知";
        }else {
            int paymentCode=Integer.valueOf(payment);
            switch (paymentCode){
                case 0:
                    result="待支付";
                    break;
                case 1:
                    result="已支付";
                    break;
                case 2:
                    result="交易关闭";
                    break;
                default:
                    result="未知";
                    break;
            }
        }
        return result;

    }


    /**
     * Returns the position of the first open short order, using the same test as
     * isOrderUnFinished. A null or empty list and a list with no open order also return 0, so 0
     * alone does not prove that the first element is open. Example: statuses "4","0" with payments
     * "2","2": the first order is finished and paid, the second is getting the car, so the result
     * is 1.
     */
    public static int getFirstIndexOfUnFinishOrder(List<CarOrderModel> orders) {
        int index=0;
        if (orders != null && orders.size()!=0) {
            for(CarOrderModel model:orders){

                String status=getStrByOrderStatus(model.status);
                String paymentStatus=getStrByPayment(model.payment);
                if(status.equals(STATUS_GETTING_CAR)||status.equals(STATUS_GOT_CAR)
                        ||status.equals(STATUS_RETURNED_CAR)||paymentStatus.equals(PAYMENT_UNPAID)){
                    // The position comes from indexOf, which searches by equals, rather than from
                    // a loop counter.
                    index=orders.indexOf(model);
                    break;
                }
            }

        }
        return index;
    }


    /**
     *  未结束合同：合同状态为待取车、已取车、已还车，或支付状态为待支付
     *  获取第一个已结束合同的位置，没有时返回0
     */
    public static int getFirstIndexOfFinishedOrder(List<CarOrderModel> orders) {
        // Uses the negation of the open test. Example: statuses "0","4" with payments "2","2" give
        // 1. An order with status "4" and payment "1" is skipped, because being unpaid keeps it
        // open.
        int index=0;
        if (orders != null && orders.size()!=0) {
            for(CarOrderModel model:orders){

                String status=getStrByOrderStatus(model.status);
                String paymentStatus=getStrByPayment(model.payment);
                if(!(status.equals(STATUS_GETTING_CAR)||status.equals(STATUS_GOT_CAR)
                        ||status.equals(STATUS_RETURNED_CAR)||paymentStatus.equals(PAYMENT_UNPAID))){
                    index=orders.indexOf(model);
                    break;
                }
            }

        }
        return index;
    }


    /**
     * Like getFirstIndexOfUnFinishOrder, but payment codes go through the shifted long table via
     * isLongOrderUnFinished; 0 also covers a null or empty list and no match.
     */
    public static int getFirstIndexOfUnFinishLongOrder(List<LongCarOrderModel> orders) {
        int index=0;
        if (orders != null && orders.size()!=0) {
            for(LongCarOrderModel model:orders){

                if(isLongOrderUnFinished(model.status,model.payment)){
                    index=orders.indexOf(model);
                    break;
                }
            }

        }
        return index;
    }


    /**
     * Returns the first long order that isLongOrderUnFinished rejects, or 0 when the list is null,
     * empty or has none.
     */
    public static int getFirstIndexOfFinishedLongOrder(List<LongCarOrderModel> orders) {
        int index=0;
        if (orders != null && orders.size()!=0) {
            for(LongCarOrderModel model:orders){

                if(!isLongOrderUnFinished(model.status,model.payment)){
                    index=orders.indexOf(model);
                    break;
                }
            }

        }
        return index;
    }


    /**
     * 判断订单是否没结束, 用在需要判断订单未结束的地方
     */
    public static boolean isOrderUnFinished(String orderStatus, String paymentStatus){
        // Example: status "4" (finished) with payment "1" (unpaid) is still unfinished; status "3"
        // with an empty payment maps to canceled and no bill, so the result is false.
        boolean isUnfinished = false;

        String status = getStrByOrderStatus(orderStatus);
        String paymentState = getStrByPayment(paymentStatus);

        // Statuses 0, 1 and 2 make the order unfinished whatever its payment code.
        if (status.equals(STATUS_GETTING_CAR) || status.equals(STATUS_GOT_CAR)
                || status.equals(STATUS_RETURNED_CAR) || paymentState.equals(PAYMENT_UNPAID)) {
            isUnfinished = true;
        }

        return isUnfinished;
    }


    /**
     *  判断长租订单是否没结束
     */
    public static boolean isLongOrderUnFinished(String orderStatus, String paymentStatus){
        boolean isUnfinished = false;

        // Only the payment table differs from isOrderUnFinished: status "4" with payment "0" is
        // unfinished here, while isOrderUnFinished reads "0" as no bill and returns false.
        String status = getStrByOrderStatus(orderStatus);
        String paymentState = getLongStrByPayment(paymentStatus);

        if (status.equals(STATUS_GETTING_CAR) || status.equals(STATUS_GOT_CAR)
                || status.equals(STATUS_RETURNED_CAR) || paymentState.equals(PAYMENT_UNPAID)) {
            isUnfinished = true;
        }

        return isUnfinished;
    }



}
