/*
 * Holds the signed parameters the server returns for opening the mobile payment client; Gson fills
 * the private fields from JSON and callers only read them through getters.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;
import com.google.gson.annotations.SerializedName;

/**
 * 类描述：微信支付请求参数（服务端下单后返回，用于调起微信支付）
 */
public class WxPayModel extends BaseModel {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * package is a Java keyword, so the field is named packageX and this annotation maps the JSON
     * key onto it; without it the value would stay null.
     */
    @SerializedName("package")
    private String packageX;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getSign() {
        return sign;
    }
}
