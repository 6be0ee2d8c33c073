package com.igexin.sdk.message;

/**
 * Stand-in for the GeTui push SDK's GTNotificationMessage: a notification GeTui showed itself.
 */
public class GTNotificationMessage extends GTPushMessage {
    /**
     * The GeTui SDK's class also gives task and message ids; this stub has only title and content.
     */
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "GTNotificationMessage{title=" + title + ", content=" + content + "}";
    }
}
