/*
 * Holds a user's full account profile as public fields: contact details, balance, coupons, invoice
 * amount, deposit amounts, real-name verification data and recharge figures. A toString prints
 * every field in declaration order. It declares the same fields as MyUserModel plus rechargeTimes
 * and rechargeGiftMax, so the two classes stay in step only if fields are added to both.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

public class UserModel extends BaseModel {

    public String header_img;//个人头像地址
    public String mobile;//手机号
    /**
     * type is a String, so a check for login and verification state must compare the text "0" or
     * "1".
     */
    public String type;//    0:用户已登录（未实名）
    //1:用户已登录（已实名）
    public String invite_code;//我的邀请码
    public double remain;//余额
    public String coupon;//代金券
    public String integral;//积分
    /**
     * msgCount and violateCount are strings, while orderCount is a double, so using a count as a
     * number requires parsing the text.
     */
    public String msgCount;//未读消息
    public String certify;
    public double invioceMoney;//发票钱数
    public String tel;
    public boolean refunding; //是否在退款中,true是，false不是
    /**
     * The three margin amounts are separate doubles, each 0.0 until set, and nothing here derives
     * one from another.
     */
    public double margin;
    public double margin_system;
    public double margin_need;
    /***实名相关****/
    public String realname;
    public String certifyNo;
    public String certifyImg;
    public String holdImg;
    public String driverImg;
    public double orderCount;
    public double couponPrice;
    public double orderFourHour;
    public String violateCount;
    public String zhima;
    /**
     * Both recharge figures are doubles, so a count of 3 prints as rechargeTimes=3.0.
     */
    public double rechargeTimes; //充值次数
    public double rechargeGiftMax; //充值送(限额)倍数

    /**
     * Concatenates every field without formatting. A remain of 12.5 prints as remain=12.5, and an
     * unset string prints as 'null'.
     */
    @Override
    public String toString() {
        return "UserModel{" +
                "header_img='" + header_img + '\'' +
                ", mobile='" + mobile + '\'' +
                ", type='" + type + '\'' +
                ", invite_code='" + invite_code + '\'' +
                ", remain=" + remain +
                ", coupon='" + coupon + '\'' +
                ", integral='" + integral + '\'' +
                ", msgCount='" + msgCount + '\'' +
                ", certify='" + certify + '\'' +
                ", invioceMoney=" + invioceMoney +
                ", tel='" + tel + '\'' +
                ", refunding=" + refunding +
                ", margin=" + margin +
                ", margin_system=" + margin_system +
                ", margin_need=" + margin_need +
                ", realname='" + realname + '\'' +
                ", certifyNo='" + certifyNo + '\'' +
                ", certifyImg='" + certifyImg + '\'' +
                ", holdImg='" + holdImg + '\'' +
                ", driverImg='" + driverImg + '\'' +
                ", orderCount=" + orderCount +
                ", couponPrice=" + couponPrice +
                ", orderFourHour=" + orderFourHour +
                ", violateCount='" + violateCount + '\'' +
                ", zhima='" + zhima + '\'' +
                ", rechargeTimes=" + rechargeTimes +
                ", rechargeGiftMax=" + rechargeGiftMax +
                '}';
    }
}
