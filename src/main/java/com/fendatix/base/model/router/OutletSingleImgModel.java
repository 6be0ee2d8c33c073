/*
 * Serializable model holding one image url with an int act and two free-form strings, trans and
 * type.
 */
package com.fendatix.base.model.router;

import com.fendatix.base.model.base.BaseModel;

public class OutletSingleImgModel extends BaseModel {

    public int act;

    public String url;

    public String trans;

    public String type;

    /**
     * Prints all four declared fields, quoting the strings, but not the inherited id and time.
     */
    @Override
    public String toString() {
        return "OutletSingleImgModel{" +
                "act=" + act +
                ", url='" + url + '\'' +
                ", trans='" + trans + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
