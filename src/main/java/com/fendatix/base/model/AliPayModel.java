package com.fendatix.base.model;

import android.text.TextUtils;

/**
 * The answer of Alipay's PayTask.pay, "resultStatus={9000};memo={..};result={..}": its
 * status and result (the memo is only shown by Alipay itself); a part that is missing stays null.
 */
public class AliPayModel {
    private String resultStatus;
    private String result;

    public AliPayModel(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            }
        }
    }

    /**
     * The text between "key={" and the last "}".
     */
    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        int end = part.lastIndexOf("}");
        return end < prefix.length() ? null : part.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
