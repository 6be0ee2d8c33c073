package com.igexin.sdk.message;

/**
 * Stand-in for the GeTui push SDK's SetTagCmdMessage (action 10009): the result of setting tags.
 */
public class SetTagCmdMessage extends GTCmdMessage {
    private String sn;
    private String code;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
