/*
 * Root serializable model holding the shared time and _id string fields.
 */
package com.fendatix.base.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public String time;
    public String _id;
}
