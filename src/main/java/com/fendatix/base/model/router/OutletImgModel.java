/*
 * Serializable model holding an int act, a list of image strings and an int index into that list.
 */
package com.fendatix.base.model.router;

import com.fendatix.base.model.base.BaseModel;

import java.util.ArrayList;

public class OutletImgModel extends BaseModel {

    public int act;

    public ArrayList<String> imgS;

    /**
     * Nothing here checks that index lies within imgS.
     */
    public int index;

    @Override
    public String toString() {
        return "OutletImgModel{" +
                "act=" + act +
                ", imgS=" + imgS +
                ", index=" + index +
                '}';
    }
}
