/*
 * Holds the result string returned for a payment request. The block comment lists numbered payment
 * purposes, which no field of this class stores.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

public class PayRequestModel extends BaseModel {

    /*
        * 参数表：
        *  1:追缴违章保证金 2:支付订单费用 3:充值 4:支付保证金（实名用户第一次认证后没有支付，用户可点击充值支付保证金按钮 ，实名用户支付租车费用后（不管是全额支付还是欠费），客户匹房成功后）
        * */

    public String result;

    @Override
    public String toString() {
        return "PayRequestModel{" +
                "result='" + result + '\'' +
                '}';
    }
}
