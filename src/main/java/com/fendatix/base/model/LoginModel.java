/*
 * Login result holding the customer id, token and profile fields, all public and set directly;
 * toString prints each of them.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

/**
 * 类描述：登录信息
 */
public class LoginModel extends BaseModel {
    public String csmId;
    public String token;
    public String mobile;
    public String header;
    public String nickname;// 昵称
    /**
     * balance is text, coupon_count is a double and login_times is a long, so each needs its own
     * handling.
     */
    public String balance;
    public long login_times;// 登录次数
    public double coupon_count;

    @Override
    public String toString() {
        return "LoginModel{" +
                "csmId='" + csmId + '\'' +
                ", token='" + token + '\'' +
                ", mobile='" + mobile + '\'' +
                ", header='" + header + '\'' +
                ", nickname='" + nickname + '\'' +
                ", balance='" + balance + '\'' +
                ", login_times=" + login_times +
                ", coupon_count=" + coupon_count +
                '}';
    }
}
