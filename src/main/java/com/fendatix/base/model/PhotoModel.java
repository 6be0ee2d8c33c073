/*
 * Holds a reply about uploaded photos: success and state flags, code and message, url and data
 * strings, a total size as text, and a list of strings. It does not extend BaseModel.
 */
package com.fendatix.base.model;

import java.util.List;

public class PhotoModel {

    public boolean success; //true
    public String code;
    public String message;
    public String data;
    public String url;
    public String totalSize;
    public List<String> list;
    public boolean state;

    /**
     * Lists the fields in alphabetical order rather than declaration order, with the list printed
     * through its own toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "PhotoModel{" +
                "code='" + code + '\'' +
                ", data='" + data + '\'' +
                ", list=" + list +
                ", message='" + message + '\'' +
                ", state=" + state +
                ", success=" + success +
                ", totalSize='" + totalSize + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
