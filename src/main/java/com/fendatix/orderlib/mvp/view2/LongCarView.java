/*
 * LCEE view for LongCarModel lists that also accepts a separate integer count.
 */
package com.fendatix.orderlib.mvp.view2;

import com.fendatix.base.model.LongCarModel;
import com.fendatix.common.base.lcee.RxLceeView;

public interface LongCarView extends RxLceeView<LongCarModel>{
    void showCount(int count);
}
