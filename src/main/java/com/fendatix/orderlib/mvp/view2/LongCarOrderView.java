/*
 * LCEE view for LongCarOrderModel lists that also accepts a separate integer count.
 */
package com.fendatix.orderlib.mvp.view2;

import com.fendatix.base.model.LongCarOrderModel;
import com.fendatix.common.base.lcee.RxLceeView;

public interface LongCarOrderView extends RxLceeView<LongCarOrderModel>{
    void showCount(int count);
}
