/*
 * LCEE view for CarOrderModel lists that also accepts a separate integer count.
 */
package com.fendatix.orderlib.mvp.view2;

import com.fendatix.base.model.CarOrderModel;
import com.fendatix.common.base.lcee.RxLceeView;

public interface CarOrderView extends RxLceeView<CarOrderModel>{
    void showCount(int count);
}
