package com.alipay.sdk.app;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Alipay SDK's PayTask (the real one pays through Alipay's app or servers).
 * Nothing is ever paid: every payment answers resultStatus 6001 (the user left the payment),
 * unless a test has set another answer with {@link #setResultForTest}.
 */
public class PayTask {
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static final String UNPAID_STATUS = "6001";
    private static final String UNPAID_MEMO = "用户中途取消";

    private static String status = UNPAID_STATUS;
    private static String memo = UNPAID_MEMO;
    private static String result = "";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * For tests only: the answer the next payments give, e.g. ("9000", "支付成功", "{...}");
     * null restores the unpaid answer.
     */
    public static void setResultForTest(String resultStatus, String resultMemo, String resultText) {
        status = resultStatus == null ? UNPAID_STATUS : resultStatus;
        memo = resultStatus == null ? UNPAID_MEMO : resultMemo;
        result = resultStatus == null ? "" : resultText;
    }

    /** Whether the Alipay app is installed. */
    public boolean checkAccountIfExist() {
        try {
            activity.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Pays the order; answers "resultStatus={..};memo={..};result={..}". Call off the main thread. */
    public String pay(String orderInfo) {
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
