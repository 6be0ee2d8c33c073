/*
 * Carries a single message string and, unlike most models here, does not extend BaseModel.
 */
package com.fendatix.base.model;

public class NormalResponseModel {

    public String message;

    @Override
    public String toString() {
        return "InvoiceModel{" +
                "message='" + message + '\'' +
                '}';
    }
}
