/*
 * Adds a payType string to all the fields inherited from CarOrderModel.
 */
package com.fendatix.base.model;

/**
 * 类描述：预定订单详情Model
 */
public class CarOrderDetailModel extends CarOrderModel {
    public String payType;
}
