/*
 * One invoice history row. Every field, money and phone included, is a String, so values come in
 * and go out unparsed. toString prints all seven fields quoted.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

/**
 * 类描述：发票历史List
 */

public class InvoiceListModel extends BaseModel {
    public String id;
    /**
     * Amount kept as text; parse it before summing.
     */
    public String money;
    public String title;
    public String address;
    public String person;
    public String phone;
    public String status;

    @Override
    public String toString() {
        return "InvoiveListModel{" +
                "id='" + id + '\'' +
                ", money='" + money + '\'' +
                ", title='" + title + '\'' +
                ", address='" + address + '\'' +
                ", person='" + person + '\'' +
                ", phone='" + phone + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

}
