/*
 * App version record: isupdate is a boolean while force is kept as text, the same type as the flag
 * AppUpdateEvent takes. toString prints every field.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

/**
 * 类描述：应用信息
 */
public class AppInfoModel extends BaseModel {
    public boolean isupdate;
    public String script;
    public String url;
    public String version;
    public String force;//是否强制更新

    @Override
    public String toString() {
        return "AppInfoModel{" +
                "isupdate=" + isupdate +
                ", script='" + script + '\'' +
                ", url='" + url + '\'' +
                ", version='" + version + '\'' +
                ", force='" + force + '\'' +
                '}';
    }
}
