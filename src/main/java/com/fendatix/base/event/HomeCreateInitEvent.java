/*
 * Event wrapping one CommonListDataModel typed with Object and AdModel; the constructor stores the
 * reference as given, without copying it.
 */
package com.fendatix.base.event;

import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.base.CommonListDataModel;

/**
 * 类描述：Home页面初始化完成事件
 */
public class HomeCreateInitEvent extends BaseEvent {
    public CommonListDataModel<Object, AdModel> mModel;

    public HomeCreateInitEvent(CommonListDataModel<Object, AdModel> model) {
        this.mModel = model;
    }
}
