/*
 * Wraps one result string. toString prints it in quotes, so an unset result shows as 'null'.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

public class ResultStringModel extends BaseModel {

    public String result;

    @Override
    public String toString() {
        return "ResultStringModel{" +
                "result='" + result + '\'' +
                '}';
    }
}
