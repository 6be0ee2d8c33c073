/*
 * Wraps a single message string; unlike the other models here, it does not extend BaseModel.
 */
package com.fendatix.base.model;

/**
 * 类描述：申请发票Model
 */

public class InvoiceModel {
    public String message;

    @Override
    public String toString() {
        return "InvoiceModel{" +
                "message='" + message + '\'' +
                '}';
    }
}
