/*
 * Renders CarOrderModel through the RxLceeView callbacks and also accepts an int via
 * showErrorCode.
 */
package com.fendatix.userlib.mvp.view;

import com.fendatix.base.model.CarOrderModel;
import com.fendatix.common.base.lcee.RxLceeView;

public interface CarOrderDetailView extends RxLceeView<CarOrderModel> {

    void showErrorCode(int viewByErrorCode);

}
