/*
 * Fault option that pairs a display name with a long id; toString prints both, with the name
 * quoted.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

/**
 * 类描述：故障
 */
public class FaultModel extends BaseModel {
    public String fault_name;
    public long id;

    @Override
    public String toString() {
        return "FaultModel{" +
                "fault_name='" + fault_name + '\'' +
                ", id=" + id +
                '}';
    }
}
