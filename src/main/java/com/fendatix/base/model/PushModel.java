/*
 * Holds one push payload with title, content, redirect and url strings. data is typed as Object,
 * so its actual type is known only at run time and must be checked before any cast.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

/**
 * 特殊地址推送model
 * */
public class PushModel extends BaseModel{
    public String title;//标题
    public String content;//内容
    public String redirect;
    public Object data;
    public String url;

    @Override
    public String toString() {
        return "PushModel{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", redirect='" + redirect + '\'' +
                ", data=" + data +
                ", url='" + url + '\'' +
                '}';
    }
}
