/*
 * Plain holder of two int ids and two strings in left and right pairs; it is not a BaseModel and
 * not Serializable.
 */
package com.fendatix.base.model.layout;

public class UserInfoItemModel  {

    public int imgLeftId;

    public int imgRightId;

    public String txtLeft;

    public String txtRight;

}
