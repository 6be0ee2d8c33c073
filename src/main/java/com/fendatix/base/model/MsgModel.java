/*
 * Holds one message entry, with its id, sender host, title, body, flag, link, send time and read
 * state all kept as strings.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

public class MsgModel extends BaseModel {

    public String id;
    public String host;
    public String title;
    public String content;
    public String flag;
    public String link;
    public String send_time;
    /**
     * status is a String, so a read-state check must compare the text "0" or "1", not a number.
     */
    public String status; //0 未读，1已读

    @Override
    public String toString() {
        return "MsgModel{" +
                "id='" + id + '\'' +
                ", host='" + host + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", flag='" + flag + '\'' +
                ", link='" + link + '\'' +
                ", send_time='" + send_time + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
