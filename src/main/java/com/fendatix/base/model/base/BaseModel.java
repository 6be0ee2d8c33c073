/*
 * Serializable root of most models here, giving each subclass a string id and time field.
 */
package com.fendatix.base.model.base;

import java.io.Serializable;

public class BaseModel implements Serializable{

    /**
     * Fixed at 1, so changing fields here or in subclasses does not change the serialized class
     * version.
     */
    private static final long serialVersionUID = 1L;

    public String _id;

    public String time;

}
