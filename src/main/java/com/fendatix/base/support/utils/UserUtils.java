/*
 * Picks the prompt text for the identity check and credit authorization states from their status
 * codes.
 */
package com.fendatix.base.support.utils;

/**
 * 类描述：用户认证状态的提示文字
 */
public class UserUtils {

    private UserUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 证件认证提示：certify "2" 未通过，其他（含 "0"、空）为未认证
     */
    public static String getUserAuthTip(String certify) {
        // Only the exact string "2" selects the rejected text; null, "0", "1" or any other code
        // gets the not-yet-verified text.
        if ("2".equals(certify)) {
            return "证件审核未通过，请重新提交认证信息";
        }
        return "您还未进行实名认证，认证后即可用车";
    }

    /**
     * 已认证但押金不足时的提示：zhima "2" 授权已失效，其他为未授权
     */
    public static String getZhiMaAuthTip(String zhima) {
        if ("2".equals(zhima)) {
            return "芝麻信用授权已失效，请重新授权或缴纳押金";
        }
        return "请进行芝麻信用授权或缴纳押金后用车";
    }
}
