/*
 * Holds the reply to an SMS code request: a success flag, tip text and a seconds value.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

public class SmsCodeModel extends BaseModel {
    public boolean success; //true or false
    public String tips;
    /**
     * seconds is a String, so turning it into a countdown needs Integer.parseInt, which throws on
     * null or non-digit text.
     */
    public String seconds; //"2"

    @Override
    public String toString() {
        return "SmsCodeModel{" +
                "success=" + success +
                ", tips='" + tips + '\'' +
                ", seconds='" + seconds + '\'' +
                '}';
    }
}
