/*
 * Plain ad record with public fields; toString quotes the strings, prints isRepeat as a bare int
 * and shows null fields as null.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

/**
 * 类描述：广告model
 */
public class AdModel extends BaseModel {
    public String title;
    public String picUrl;
    public String content;
    public int isRepeat;

    @Override
    public String toString() {
        return "AdModel{" +
                "title='" + title + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", content='" + content + '\'' +
                ", isRepeat=" + isRepeat +
                '}';
    }
}
