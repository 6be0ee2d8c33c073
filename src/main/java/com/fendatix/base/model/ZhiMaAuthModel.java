/*
 * Wraps a single url string and defines no toString of its own.
 */
package com.fendatix.base.model;

import com.fendatix.base.model.base.BaseModel;

public class ZhiMaAuthModel extends BaseModel{
    public String url;
}
