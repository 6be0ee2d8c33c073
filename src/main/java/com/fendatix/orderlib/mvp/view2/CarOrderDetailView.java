/*
 * View callbacks through which a presenter hands this screen a car order's detail or a long car
 * order, each wrapped in CommonDataModel.
 */
package com.fendatix.orderlib.mvp.view2;

import com.fendatix.base.model.CarOrderDetailModel;
import com.fendatix.base.model.LongCarOrderModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.common.base.RxBaseView;

public interface CarOrderDetailView extends RxBaseView {
    void showOrderDetail(CommonDataModel<CarOrderDetailModel> data);

    void showLongOrder(CommonDataModel<LongCarOrderModel> data);
}
