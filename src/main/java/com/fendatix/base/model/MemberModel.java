/*
 * Wraps a single UserModel as member. toString embeds that user's own toString, or the text null
 * when member is unset.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

public class MemberModel extends BaseModel {

    public UserModel member;

    @Override
    public String toString() {
        return "MemberModel{" +
                "member=" + member +
                '}';
    }
}
