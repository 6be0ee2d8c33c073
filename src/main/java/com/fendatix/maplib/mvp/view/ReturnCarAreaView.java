/*
 * Callbacks through which a presenter reports the return-area request: the area list on success,
 * the throwable on failure.
 */
package com.fendatix.maplib.mvp.view;

import com.fendatix.base.model.LatLngModel;
import com.fendatix.base.model.ReturnCarAreaModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.common.base.RxBaseView;

/**
 * 还车区域页：接收还车区域（data 为车辆位置）或请求失败
 */
public interface ReturnCarAreaView extends RxBaseView {

    void onGetReturnCarAreaSuccess(CommonListDataModel<LatLngModel, ReturnCarAreaModel> data);

    void onGetReturnCarAreaError(Throwable e);
}
