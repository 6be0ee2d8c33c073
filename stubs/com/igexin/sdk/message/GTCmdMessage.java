package com.igexin.sdk.message;

/**
 * Stand-in for the GeTui push SDK's GTCmdMessage: the result of a command the app gave
 * (action 10006 feedback, 10009 set tag).
 */
public class GTCmdMessage extends GTPushMessage {
    private int action;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{action=" + action + "}";
    }
}
