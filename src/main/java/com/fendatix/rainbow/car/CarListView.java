/*
 * Car list screen contract: a presenter delivers either a paged list response of CarModel items or
 * the Throwable from a failed load.
 */
package com.fendatix.rainbow.car;

import com.fendatix.base.model.CarModel;
import com.fendatix.base.model.base.CommonListPageDataModel;
import com.fendatix.common.base.RxBaseView;

/**
 * 车辆列表页面View接口
 */

public interface CarListView extends RxBaseView{

    void showCarList(CommonListPageDataModel<Object, CarModel> model);

    void showError(Throwable t);
}
