/*
 * Renders CarOrderModel via RxLceeView and accepts an int through showErrorCode.
 */
package com.fendatix.userlib.mvp.view;

import com.fendatix.base.model.CarOrderModel;
import com.fendatix.common.base.lcee.RxLceeView;

public interface CarOrderView extends RxLceeView<CarOrderModel> {

    void showErrorCode(int viewByErrorCode);

}
