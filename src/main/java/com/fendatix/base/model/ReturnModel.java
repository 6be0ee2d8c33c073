/*
 * Holds one refund record: id, a refunded value, final status, submit time and refund amount.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

public class ReturnModel extends BaseModel {
    public long id;//退款id
    /**
     * refunded is a double, not a boolean, so tests on it compare numbers, and an unset value
     * reads 0.0.
     */
    public double refunded;//是否退款
    public String status;//退款最终状态
    public String submitTime;
    public double refundAmount;//退款金额

    @Override
    public String toString() {
        return "ReturnModel{" +
                "id=" + id +
                ", refunded=" + refunded +
                ", status='" + status + '\'' +
                ", submitTime='" + submitTime + '\'' +
                ", refundAmount='" + refundAmount + '\'' +
                '}';
    }
}
